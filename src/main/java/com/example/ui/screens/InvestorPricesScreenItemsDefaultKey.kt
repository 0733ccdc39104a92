/*
 * Default key function that returns null whatever item it is given.
 */
package com.example.ui.screens

object InvestorPricesScreenItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
