/*
 * Draws one row of a lazy OCR results list by turning the item at index i into an OcrHitCard. The
 * card's three click handlers are action objects kept with remember, keyed on the hit and the
 * callbacks they capture, so recomposition reuses them until one of those keys changes.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.Product
import com.example.ui.util.OcrHit
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat

class OcrItemContent(
    private val items: List<OcrHit>,
    private val money: NumberFormat?,
    private val viewModel: AdminViewModel,
    private val onOpenRhoex: () -> Unit,
    private val onOpenProduct: (Product) -> Unit,
    private val onOpenAlta: (AltaDraft) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {
        // The index must lie within items, or this lookup throws.
        val hit = items[i]
        // Money must be set before any row is drawn, because the !! throws when it is null.
        OcrHitCard(
            hit = hit,
            money = money!!,
            onMeterRhoex = remember(viewModel, onOpenRhoex, hit) { MeterRhoexAction(hit, viewModel, onOpenRhoex) },
            onOpenProduct = remember(hit, onOpenProduct) { OpenMatchedProductAction(hit, onOpenProduct) },
            onCreateProduct = remember(onOpenAlta, hit) { AltaDraftAction(onOpenAlta, hit) }
        )
    }
}
