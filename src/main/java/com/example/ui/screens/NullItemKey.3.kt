/*
 * Key function that ignores its item and always yields null.
 */
package com.example.ui.screens

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
