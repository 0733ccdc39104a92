/*
 * Maps an index to its line's content type; out-of-range indexes throw.
 */
package com.example.ui.screens

class ItemContentTypeAt(
    private val items: List<CartLine>,
    private val contentType: (CartLine) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
