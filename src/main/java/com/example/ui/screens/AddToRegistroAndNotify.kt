/*
 * Adds a scanned product and quantity to the view model's registro, vibrates, clears the pending
 * scan-to-registro pair, then posts a notice with the quantity and the product's short unit.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.model.Product
import com.example.ui.components.vibrateScan
import com.example.ui.util.cantidadConUnidad
import com.example.ui.util.unidadCortaDe
import com.example.ui.viewmodel.AdminViewModel

private suspend fun addToRegistroAndNotify(
    viewModel: AdminViewModel,
    prod: Product,
    qty: Int,
    context: Context,
    pendingRegistroFromScan: MutableState<Pair<Product, Int>?>,
) {
    viewModel.addToRegistroConCantidad(prod, qty, true)
    vibrateScan(context)
    // Runs only after the add call returns, so if that call throws, the pending pair stays set.
    pendingRegistroFromScan.value = null
    viewModel.notifyUser("Sumado a Registro (+${cantidadConUnidad(qty, unidadCortaDe(prod))})")
}
