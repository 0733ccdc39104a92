/*
 * Callback object that asks the view model to lower one scanned entry's quantity by one when
 * invoked.
 */
package com.example.ui.screens

import com.example.data.local.RegistroScanEntry
import com.example.ui.viewmodel.AdminViewModel

internal class DecreaseCantidadAction(
    private val viewModel: AdminViewModel,
    private val entry: RegistroScanEntry
) : () -> Unit {
    override fun invoke() {
        viewModel.adjustRegistroCantidad(entry.id, -1)
    }
}
