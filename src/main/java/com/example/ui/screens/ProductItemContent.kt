/*
 * Renders one cart line in a lazy list by resolving its image source, choosing the title and code
 * to show, and wiring the quantity and remove buttons to the view model. The image data is
 * remembered per product id, URL and imageRev, so changing imageRev forces a reload.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.ui.util.ProductImageStore
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat

class ProductItemContent(
    private val items: List<CartLine>,
    private val money: NumberFormat,
    private val showBuy: Boolean,
    private val viewModel: AdminViewModel,
    private val baseUrl: String,
    private val imageRev: State<Int>,
    private val context: Context,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val line = items[index]
        val art = line.product
        // Sin URL base no se resuelve la imagen del producto.
        val imageUrl = (if (art != null) {
            // A null product also ends as an empty URL through the elvis fallback.
            if (baseUrl.isNotBlank()) art.resolveImageUrl(baseUrl) else ""
        } else null) ?: ""
        val coilData = remember(line.row.productId, imageUrl, imageRev.value) {
            // The id falls back from the row to the product, then to 0.
            val pid = line.row.productId ?: line.product?.id ?: 0
            ProductImageStore.coilData(context, pid, imageUrl)
        }
        val itemTitle =
            line.row.nombre.ifBlank {
                // Title order is row name, then non-blank product name, then row code, then "Sin
                // código".
                art?.nombre?.takeIf { it.isNotBlank() } ?: line.row.codigo.ifBlank { "Sin código" }
            }
        val codigo = line.row.codigo.ifBlank { "S/C" }
        // Plus and minus send line.pz ± 1 for this row uid, so pz 3 becomes 2 or 4.
        CartItemCard(
            title = itemTitle,
            codigo = codigo,
            enCatalogo = art != null,
            imageUrl = coilData,
            pz = line.pz,
            unit = line.unit,
            subtotal = line.subtotal,
            money = money,
            showUnit = showBuy,
            onMinus = { viewModel.setRhoexLinePz(line.row.uid, line.pz - 1.0) },
            onPlus = { viewModel.setRhoexLinePz(line.row.uid, line.pz + 1.0) },
            onRemove = { viewModel.removeRhoexLine(line.row.uid) }
        )
    }
}
