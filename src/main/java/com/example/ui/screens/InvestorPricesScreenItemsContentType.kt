/*
 * Adapts a per-item content-type function to the index-based form by looking up items[index]
 * first.
 */
package com.example.ui.screens

import com.example.data.model.InvestorMobileStockItem

class InvestorPricesScreenItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<InvestorMobileStockItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
