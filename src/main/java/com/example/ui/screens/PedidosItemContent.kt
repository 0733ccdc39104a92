/*
 * Draws one row of a lazy list of provider orders as a full-width clickable card. A click launches
 * a coroutine that fetches the full order through the view model and stores a new PedidoProveedor,
 * with that provider's items, in the shared selected state. The loading flag is raised while the
 * fetch runs.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.example.data.model.PedidoProveedor
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import kotlinx.coroutines.launch

private class PedidosItemContent(
    private val items: List<Any>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val viewModel: AdminViewModel,
    private val selectedDelegate: MutableState<PedidoProveedor?>,
    private val detailLoadingDelegate: MutableState<Boolean>,
    private val currency: NumberFormat
) {
    /**
     * Runs once per list index; the cast assumes every entry of items is a PedidoProveedor.
     */
    @Composable
    fun LazyItemScope.invoke(index: Int) { @Suppress("UNCHECKED_CAST") val proveedor = items[index] as PedidoProveedor
        // Keyed on scope, view model and row item, so the click lambda is rebuilt only when one of
        // them changes.
        val onItemClick = remember(
            scope,
            viewModel,
            proveedor
        ) {
            {
                scope.launch {
                    detailLoadingDelegate.value = true
                    val pedido = viewModel.getPedido(proveedor.idPedidoCliente)
                    // When no order comes back, the previous selection stays while loading is
                    // still cleared.
                    if (pedido != null) {
                        selectedDelegate.value = PedidoProveedor(
                            proveedorNombre = proveedor.proveedorNombre,
                            pedido = pedido,
                            items = viewModel.getPedidoItemsUnicosPorProveedor(pedido)
                        )
                    }
                    detailLoadingDelegate.value = false
                }
                // Returns Unit instead of the launched Job, matching Card's onClick type.
                Unit
            }
        }
        Card(
            onClick = onItemClick,
            modifier = Modifier.fillMaxWidth()
        ) {
            PedidoCardContent(proveedor = proveedor, currency = currency)
        }
    }
}
