/*
 * Builds a remembered click handler that either reports why a stock item can't be ordered or adds
 * it to the cart and reports the quantity that call returns.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.InvestorMobileStockItem
import com.example.ui.viewmodel.AdminViewModel

@Composable
internal fun AddProductAction(
    p: InvestorMobileStockItem,
    viewModel: AdminViewModel,
): () -> Unit = remember(p, viewModel) {
    {
        // A null puedePedir counts as blocked, the same as false.
        if (p.puedePedir != true) {
            viewModel.notifyUser(p.motivoBloqueo ?: "Ese código no se puede pedir ahora")
        } else {
            val qty = viewModel.addProductToRhoex(
                p.nombre.orEmpty(),
                p.codigo.orEmpty(),
                p.id,
            )
            viewModel.notifyUser("En el carrito: ${p.nombre} · ${qty.toInt()} pz")
        }
    }
}
