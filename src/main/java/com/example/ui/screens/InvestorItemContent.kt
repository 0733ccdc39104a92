/*
 * Renders one stock row of a lazy list by taking the item at the given index and passing it, with
 * the shared formatting and cart state, to InvestorStockRow. Quantity changes go to the view
 * model. The photo, ficha and calc callbacks each store the tapped item in their own mutable state
 * holder.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.InvestorMobileStockItem
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat

/** Fila de la lista de existencias para el elemento en el índice dado. */
internal class InvestorItemContent(
    private val items: List<InvestorMobileStockItem>,
    private val baseUrl: String,
    private val money: NumberFormat,
    private val showOrder: Boolean,
    private val viewModel: AdminViewModel,
    private val imageRev: State<Int>,
    private val cart: State<List<com.example.data.model.InvestorMobileOrderLine>>,
    private val photoItem: MutableState<InvestorMobileStockItem?>,
    private val fichaItem: MutableState<InvestorMobileStockItem?>,
    private val calcItem: MutableState<InvestorMobileStockItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the index is outside items, so the list's item count must match items.size.
        val item = items[index]
        val imageUrl = item.resolveImageUrl(baseUrl)
        // Reading imageRev.value and cart.value inside this composable makes a change to either
        // state recompose the row.
        InvestorStockRow(
            item = item,
            imageUrl = imageUrl,
            imageRev = imageRev.value,
            cart = cart.value,
            money = money,
            showOrderControls = showOrder,
            onSetOrderQty = { qty -> viewModel.setInvestorCartQty(item, qty) },
            onOpenPhoto = { photoItem.value = item },
            onOpenFicha = { fichaItem.value = item },
            onOpenCalc = { calcItem.value = item },
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }
}
