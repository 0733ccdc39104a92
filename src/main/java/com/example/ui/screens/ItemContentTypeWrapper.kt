/*
 * Turns a per-item content-type function into a lookup by index over a fixed list.
 */
package com.example.ui.screens

class ItemContentTypeWrapper(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
