/*
 * Renders one product cell of a catalog lazy grid from its index. It resolves the image model,
 * matches the product to a stock row from the portal panel and looks up its quantity through the
 * view model, then hands the derived labels, flags and actions to CatalogProductCard. The State
 * holders are read inside invoke, so the cell recomposes when the image revision, panel or rows
 * change.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.Product
import com.example.ui.components.CatalogProductCard
import com.example.ui.util.ProductImageStore
import com.example.ui.util.pickInvestorStockItem
import com.example.ui.util.stockConUnidad
import com.example.ui.util.unidadCortaDe
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat

internal class CatalogoGenerarItemContent(
    private val items: List<Product>,
    private val serverBaseUrl: String,
    private val money: NumberFormat,
    private val showBuyPrice: Boolean,
    private val isInvestor: Boolean,
    private val viewModel: AdminViewModel,
    private val imageRev: State<Int>,
    private val context: Context,
    private val panel: State<InvestorMobilePanelResponse?>,
    private val rhoexRows: State<List<*>>,
    private val viewerUrl: MutableState<String?>,
    private val viewerDesc: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or this throws IndexOutOfBoundsException.
        val p = items[index]
        val absUrl = if (serverBaseUrl.isBlank()) "" else p.resolveImageUrl(serverBaseUrl)
        // Keying on imageRev.value rebuilds the image model when the revision changes, even if the
        // id and URL stay the same.
        val model = remember(p.id, absUrl, imageRev.value) {
            ProductImageStore.coilData(context, p.id, absUrl)
        }
        val stockPortal = panel.value?.productos.orEmpty()
        val codigoLinea =
            p.codigoPropio ?: p.codigoProveedor?.let { p.codigoPropio ?: p.codigoProveedor } ?: ""
        val fila = pickInvestorStockItem(
            stockPortal,
            codigoLinea,
            p.id,
            p.codigoPropio,
            p.codigoProveedor
        )
        val qtyEnChica =
            remember(p.id, p.codigoPropio, rhoexRows.value) {
                viewModel.qtyInRhoex(p.id, p.codigoPropio ?: p.codigoProveedor)
            }.toDouble()
        val sNombre = p.nombre
        val sCodigo = p.codigoPropio ?: p.codigoProveedor ?: "S/C"
        // Investors may only order items the portal marks as orderable
        val puedePedir = if (isInvestor) fila?.puedePedir == true else true
        // toInt truncates, so 2.7 shows "Pedido 2".
        val etiquetaAgregar = if (qtyEnChica > 0.0) "Pedido ${qtyEnChica.toInt()}" else "Agregar"
        // Stock at or below 0.02 counts as out of stock, so 0.01 is flagged.
        val sinStock = p.realStock <= 0.02
        CatalogProductCard(
            sNombre,
            sCodigo,
            model,
            p.precioVenta?.toDouble() ?: 0.0,
            p.precioCompra ?: fila?.precioCompra,
            stockConUnidad(
                p.realStock,
                unidadCortaDe(p)
            ),
            money,
            showBuyPrice,
            puedePedir,
            etiquetaAgregar,
            sinStock,
            remember(isInvestor, fila, viewModel, p) {
                AgregarProductoAction(isInvestor, fila, viewModel, p)
            },
            remember(p) {
                AbrirVisorAction(
                    p,
                    viewerUrl,
                    viewerDesc
                )
            },
        )
    }
}
