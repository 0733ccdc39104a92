/*
 * Maps a list index to the key of that index's item.
 */
package com.example.ui.screens

class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? { 
        return key(items[index])
    }
}
