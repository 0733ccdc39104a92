/*
 * Wraps one OCR hit in a one-item list and passes it to meterEnRhoex with the view model and
 * callback.
 */
package com.example.ui.screens

import com.example.ui.util.OcrHit
import com.example.ui.viewmodel.AdminViewModel

internal class MeterRhoexAction(
    private val hit: OcrHit,
    private val viewModel: AdminViewModel,
    private val onOpenRhoex: () -> Unit,
) : () -> Unit {
    override fun invoke() { meterEnRhoex(viewModel, onOpenRhoex, listOf(hit)) }
}
