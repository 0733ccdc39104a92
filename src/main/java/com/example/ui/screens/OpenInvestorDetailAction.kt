/*
 * When invoked, stores one investor as the one selected for the detail view.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.Inversor

internal class OpenInvestorDetailAction(
    private val inv: Inversor,
    private val selectedInvestorForDetail: MutableState<Inversor?>
) : () -> Unit {
    override fun invoke() { 
        selectedInvestorForDetail.value = inv
    }
}
