package com.example.ui.screens

// Default content type for lazy items: always null.
object OcrItemsDefaultKey : (Any?) -> Nothing? {
    /**
     * Ignores the item, so every item gets the same null result.
     */
    override fun invoke(value: Any?): Nothing? = null
}
