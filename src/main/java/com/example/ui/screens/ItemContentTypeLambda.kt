/*
 * Maps a list index to the content type of that index's item.
 */
package com.example.ui.screens

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? { 
        return contentType(items[index])
    }
}
