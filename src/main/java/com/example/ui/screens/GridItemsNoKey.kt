package com.example.ui.screens

/** Default content type for grid items: always null. */
object GridItemsNoKey : (Any?) -> Nothing? {
    /**
     * One shared instance; the argument is ignored for every item.
     */
    override fun invoke(item: Any?): Nothing? = null
}
