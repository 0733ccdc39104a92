/*
 * Maps a list index to the content type of that item.
 */
package com.example.ui.screens

class ItemsContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
