/*
 * Content-type function that returns null for every value it receives.
 */
package com.example.ui.screens

internal object GananciasNullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
