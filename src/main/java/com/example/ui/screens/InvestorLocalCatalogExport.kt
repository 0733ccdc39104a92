/*
 * Renders the stock items and cached products into an HTML catalog on a background dispatcher,
 * writes it under the app cache, then opens a share sheet for that file; any failure becomes a
 * user notice.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.Product
import com.example.ui.util.DocumentShareHelper
import com.example.ui.viewmodel.AdminViewModel
import java.io.File
import java.text.NumberFormat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportInvestorCatalog(
    context: Context,
    viewModel: AdminViewModel,
    items: List<InvestorMobileStockItem>,
    money: NumberFormat,
    cached: State<List<Product>>,
    soloPiso: MutableState<Boolean>,
    exporting: MutableState<Boolean>,
) {
    try {
        val file = withContext(Dispatchers.Default) {
            val html = buildCatalogHtml(
                items,
                cached.value,
                money,
                soloPiso.value,
            )
            val dir = File(context.cacheDir, "documentos").apply { mkdirs() }
            // Every export writes to this same file name, so each run overwrites the previous
            // catalog.
            val out = File(dir, "catalogo-inversor.html")
            out.writeText(html, Charsets.UTF_8)
            out
        }
        DocumentShareHelper.shareFile(context, file, "text/html", "Compartir catálogo")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        viewModel.notifyUser(viewModel.humanError(e, "No se pudo armar el HTML"))
    } finally {
        // Clears the exporting flag on success, failure and cancellation alike.
        exporting.value = false
    }
}
