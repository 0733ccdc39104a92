/*
 * Key function that returns null for every item, whatever it is.
 */
package com.example.ui.screens

object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
