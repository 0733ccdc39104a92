/*
 * Renders one investor card for a lazy list position, handing it three action objects built from
 * the shared state. The open-detail action receives the investor and the detail-selection state.
 * The edit action receives the edit target, every form field state and the dialog flag. The delete
 * action receives the coroutine scope, view model, context and reload callback.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.model.Inversor
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope

internal class InversoresItemContent(
    private val items: List<Inversor>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: AdminViewModel,
    private val context: Context,
    private val loadInvestors: () -> Unit,
    private val selectedInvestorForDetail: MutableState<Inversor?>,
    private val investorToEdit: MutableState<Inversor?>,
    private val formName: MutableState<String>,
    private val formContact: MutableState<String>,
    private val formPhone: MutableState<String>,
    private val formEmail: MutableState<String>,
    private val formGainPercent: MutableState<String>,
    private val formCategories: MutableState<String>,
    private val formNotes: MutableState<String>,
    private val formActive: MutableState<Boolean>,
    private val showFormDialog: MutableState<Boolean>
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, i: Int) {
        val inversor = items[i]
        // New action objects are created on each composition, and each one captures this
        // position's investor.
        InvestorCard(
            inversor,
            OpenInvestorDetailAction(inversor, selectedInvestorForDetail),
            EditInvestorAction(inversor, investorToEdit, formName, formContact, formPhone, formEmail, formGainPercent, formCategories, formNotes, formActive, showFormDialog),
            DeleteInvestorAction(coroutineScope, viewModel, context, inversor, loadInvestors)
        )
    }
}
