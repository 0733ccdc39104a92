/*
 * A single shared function object that returns null for any item.
 */
package com.example.ui.screens

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
