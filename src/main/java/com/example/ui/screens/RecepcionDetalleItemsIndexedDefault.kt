/*
 * Turns an index-and-item key function into an index-only one by looking up items[index].
 */
package com.example.ui.screens

class RecepcionDetalleItemsIndexedDefault(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
