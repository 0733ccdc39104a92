package com.example.ui.screens

// Adaptadores de List<T> a (Int) -> R.
private class PedidosItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Index must lie within items; the key function must never return null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
