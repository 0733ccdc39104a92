/*
 * Composes one price-list row for a given index: it looks up the stock item, resolves its image
 * URL against baseUrl, and passes the item, URL, number format and a selection callback to
 * PriceListRow.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.model.InvestorMobileStockItem
import java.text.NumberFormat

class InvestorPricesScreenItemsContent(
    private val items: List<InvestorMobileStockItem>,
    private val baseUrl: String,
    private val money: NumberFormat?,
    private val selected: MutableState<InvestorMobileStockItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val s = item.resolveImageUrl(baseUrl)
        // money must be non-null by the time any row composes, or this !! throws.
        val format = money!!
        // Selecting a row stores it as the current selection; cached per item.
        val function: () -> Unit = remember(item) { { selected.value = item } }
        PriceListRow(
            item,
            s,
            format,
            function
        )
    }
}
