/*
 * A key lambda that returns null for any argument it receives.
 */
package com.example.ui.screens

private object DefaultItemKeyNull : (Any) -> Any? {
    override fun invoke(index: Any): Any? = null
}
