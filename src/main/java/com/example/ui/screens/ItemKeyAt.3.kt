package com.example.ui.screens

/** Clave de la fila en la posición dada. */
class ItemKeyAt(
    private val items: List<CartLine>,
    private val key: (CartLine) -> String,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; the key comes from the lambda.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
