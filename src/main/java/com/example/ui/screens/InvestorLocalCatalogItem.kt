/*
 * Renders one grid cell for a stock item. Invoke picks item i and joins it with the cached product
 * list and the current rhoex rows, then passes prices, stock, order quantity and image data to
 * CatalogProductCard. Reading the three State values inside invoke makes the cell recompose when
 * cached products, rows or the image revision change.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.Product
import com.example.data.model.formatPiezas
import com.example.ui.components.CatalogProductCard
import com.example.ui.util.ProductImageStore
import com.example.ui.viewmodel.AdminViewModel

import java.text.NumberFormat

/**
 * Built once with the shared list and states so invoke can run per index; viewerUrl and viewerDesc
 * are handed to the image-click action.
 */
class InvestorLocalCatalogItem(
    private val items: List<InvestorMobileStockItem>,
    private val baseUrl: String,
    private val money: NumberFormat,
    private val viewModel: AdminViewModel,
    private val cached: State<List<Product>>,
    private val rhoexRows: State<List<com.example.ui.util.RhoexSheetLine>>,
    private val imageRev: State<Int>,
    private val context: Context,
    private val viewerUrl: MutableState<String?>,
    private val viewerDesc: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        // i must be a valid index into items, or this throws.
        val item = items[i]
        val cachedList = cached.value
        val local = item.matchCached(cachedList)
        // A positive item price wins; a null or zero price falls back to the matched cached
        // product, which is null when nothing matched.
        val buy = if (item.precioCompra != null && item.precioCompra > 0) item.precioCompra else local?.precioCompra
        val rowsSnap = rhoexRows.value
        // rowsSnap is a remember key, so the quantity is recomputed whenever the rows change; a
        // null id is passed as 0.
        val qty = remember(item.id, item.codigo, rowsSnap) { viewModel.qtyInRhoex(item.id ?: 0, item.codigo) }
        // A quantity of 3 makes the button read "Pedido 3"; zero or less shows "Agregar".
        CatalogProductCard(
            nombre = item.nombre ?: "Producto",
            codigo = item.codigo ?: "S/C",
            imagen = remember(item.id, baseUrl, imageRev.value) {
                // Bumping imageRev changes the key and rebuilds the image data.
                ProductImageStore.coilData(context, item.id ?: 0, item.resolveImageUrl(baseUrl))
            },
            precioVenta = item.precioVenta ?: 0.0,
            precioCompra = buy,
            stockLabel = "Stock ${formatPiezas(item.piezas)}",
            money = money,
            mostrarCompra = true,
            agregarHabilitado = item.puedePedir == true,
            textoAgregar = if (qty > 0) "Pedido ${qty.toInt()}" else "Agregar",
            stockAlerta = item.piezas <= 0.02,
            onAgregar = AddProductAction(item, viewModel),
            onImagenClick = OpenViewerAction(item, viewerUrl, viewerDesc)
        )
    }
}
