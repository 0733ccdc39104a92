/*
 * Item-key function that returns null for every item.
 */
package com.example.ui.screens

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? { 
        return null
    }
}
