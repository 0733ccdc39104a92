/*
 * Turns a per-item key function into an index-based one by passing items[index]; key never returns
 * null.
 */
package com.example.ui.screens

import com.example.data.model.InvestorMobileStockItem

class InvestorPricesScreenItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<InvestorMobileStockItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
