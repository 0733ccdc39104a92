/*
 * Adds one product to the cart through AdminViewModel.addProductToRhoex and tells the user the
 * quantity it returns. For investors, the product must have a matching panel entry (panelHit) that
 * allows ordering. That entry's fields win, with the product's fields as fallback.
 */
package com.example.ui.screens

import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel

internal class AgregarProductoAction(
    private val isInvestor: Boolean,
    private val panelHit: InvestorMobileStockItem?,
    private val viewModel: AdminViewModel,
    private val product: Product,
) : () -> Unit {
    override fun invoke() {
        if (isInvestor) {
            if (panelHit == null) {
                viewModel.notifyUser("Ese código no es de tus categorías")
                return
            }
            // puedePedir is nullable, so null blocks ordering just like false does; the entry's
            // block reason is shown when it has one.
            if (panelHit.puedePedir != true) {
                viewModel.notifyUser(panelHit.motivoBloqueo ?: "Ese código no se puede pedir ahora")
                return
            }
            // The code falls back from the panel code to the own code, then the supplier code,
            // then an empty string.
            val qty = viewModel.addProductToRhoex(
                nombre = panelHit.nombre ?: product.nombre,
                codigo = panelHit.codigo ?: product.codigoPropio ?: product.codigoProveedor ?: "",
                productId = panelHit.id ?: product.id,
            )
            // The message shows the same name that was added to the cart.
            viewModel.notifyUser("En el carrito: ${panelHit.nombre ?: product.nombre} · ${qty.toInt()} pz")
            return
        }
        val qty = viewModel.addProductToRhoex(
            nombre = product.nombre,
            codigo = product.codigoPropio ?: product.codigoProveedor ?: "",
            productId = product.id,
        )
        viewModel.notifyUser("En el carrito: ${product.nombre} · ${qty.toInt()} pz")
    }
}
