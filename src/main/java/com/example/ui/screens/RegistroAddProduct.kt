/*
 * Finishes adding a product to the registro once a duplicate is confirmed: it records the add,
 * gives scan feedback, then clears the pending duplicate.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.model.Product
import com.example.ui.components.ScanFeedback
import com.example.ui.viewmodel.AdminViewModel

internal suspend fun addProductToRegistro(
    viewModel: AdminViewModel,
    product: Product,
    context: Context,
    inputMode: MutableState<RegistroInputMode>,
    pendingDuplicate: MutableState<Product?>
) {
    // confirmedDuplicate = true marks this add as an already confirmed duplicate.
    viewModel.addToRegistro(product, confirmedDuplicate = true)
    ScanFeedback.onScanSuccess(context, scanFeedbackMode(inputMode))
    pendingDuplicate.value = null
}
