package com.example.ui.screens

/** Clave del elemento situado en el índice dado. */
internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items; key must return non-null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
