/*
 * Maps a list index to the key of that item.
 */
package com.example.ui.screens

class ItemsKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
