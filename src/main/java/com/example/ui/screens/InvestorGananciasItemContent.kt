/*
 * Renders one day card for a lazy list position. It passes along the shared currency format and
 * percent text, plus two callbacks that hand this day to the open-day handler or the open-sheet
 * handler.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.model.InvestorHistorialDia
import java.text.NumberFormat

internal class InvestorGananciasItemContent(
    private val items: List<InvestorHistorialDia>,
    private val money: NumberFormat,
    private val pctTxt: String,
    private val onOpenDay: (InvestorHistorialDia) -> Unit,
    private val onOpenSheet: (InvestorHistorialDia) -> Unit
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, i: Int) {
        val dia = items[i]
        DiaCard(
            dia,
            money,
            pctTxt,
            { onOpenDay(dia) },
            { onOpenSheet(dia) }
        )
    }
}
