package com.example.ui.screens

/** Default content type for list items: always null. */
object ListItemsNoKey : (Any?) -> Nothing? {
    /**
     * One shared instance; the argument is ignored for every item.
     */
    override fun invoke(item: Any?): Nothing? = null
}
