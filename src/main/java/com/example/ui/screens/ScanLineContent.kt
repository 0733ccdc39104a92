/*
 * Draws one row of a lazy list of scan-session lines and picks an admin or assistant product card
 * from the current scan mode. One instance holds the lines and all shared state, and its invoke is
 * called for each index from a LazyItemScope. Each card menu callback comes from the matching
 * adminScanAction or assistantScanAction builder and is remembered, so it is rebuilt only when its
 * listed inputs change. scanModeIsAdmin and mods are read during composition, so a change to
 * either recomposes the row.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.example.data.model.Product
import com.example.data.model.ScanSessionLine
import com.example.ui.viewmodel.AdminViewModel

import java.text.NumberFormat

import kotlinx.coroutines.CoroutineScope

class ScanLineContent(
    private val items: List<ScanSessionLine>,
    private val currencyFormatter: NumberFormat,
    private val coroutineScope: CoroutineScope,
    private val viewModel: AdminViewModel,
    private val context: Context,
    private val onProductFound: (Product) -> Unit,
    private val scanModeIsAdmin: MutableState<Boolean>,
    private val mods: State<com.example.data.model.MovilModulos>,
    private val productToEdit: MutableState<Product?>,
    private val editStockVal: MutableState<String>,
    private val editSalePriceVal: MutableState<String>,
    private val editPurchasePriceVal: MutableState<String>,
    private val pendingRegistroFromScan: MutableState<Pair<Product, Int>?>,
) {

    /**
     * The operator form lets callers write content(scope, index), and it hands the call to the
     * extension so the body runs with scope as its receiver.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        scope.invokeInternal(index)
    }

    @Composable
    private fun LazyItemScope.invokeInternal(index: Int) {
        // index must lie within items, or the lookup throws.
        val line = items[index]
        val prod = line.product
        val scanCount = line.count
        val scannedLabel = line.scannedCode

        if (scanModeIsAdmin.value) {
            // Whether the admin card shows costs and allows stock edits comes from the current
            // module flags.
            val m = mods.value
            val canVerCostos = m.verCostos
            val canEditarStock = m.stockEditar
            AdminProductScanCard(
                product = prod,
                scanCount = scanCount,
                scannedCode = scannedLabel,
                currencyFormatter = currencyFormatter,
                canVerCostos = canVerCostos,
                canEditarStock = canEditarStock,
                onMenuSelected1A16 = remember(coroutineScope, prod, viewModel) {
                    adminScanAction1(coroutineScope, prod, viewModel)
                },
                onMenuSelected2A50 = remember(viewModel, prod) { adminScanAction2(viewModel, prod) },
                onMenuSelected5A250 = remember(viewModel, prod) { adminScanAction3(viewModel, prod) },
                onEditPriceStock = remember(prod) {
                    adminScanAction4(prod, productToEdit, editStockVal, editSalePriceVal, editPurchasePriceVal)
                },
                onAddToRegistro = remember(coroutineScope, viewModel, prod, scanCount, context) {
                    adminScanAction5(coroutineScope, viewModel, prod, scanCount, context, pendingRegistroFromScan)
                },
                onAddToLote = remember(onProductFound, prod) { adminScanAction6(onProductFound, prod) },
            )
        } else {
            // Assistant cards get only two menu callbacks and no edit, registro or lote actions.
            AssistantProductScanCard(
                product = prod,
                scanCount = scanCount,
                currencyFormatter = currencyFormatter,
                onMenuSelected1A16 = remember(viewModel, prod) { assistantScanAction1(viewModel, prod) },
                onMenuSelected5A250 = remember(viewModel, prod) { assistantScanAction2(viewModel, prod) },
            )
        }
    }
}
