package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.InvestorMobileOrderLine
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.Product
import com.example.ui.theme.retailDanger
import com.example.ui.theme.retailMuted
import com.example.ui.theme.retailWarn
import com.example.ui.util.ProductImageStore
import java.text.NumberFormat

/** Stock text and its colour: agotado in red, at or under the minimum in amber. */
@Composable
private fun StockText(product: Product) {
    val stock = product.realStock
    val color = when {
        stock <= 0.0 -> retailDanger
        stock <= (product.stockMinimo ?: 0.0) -> retailWarn
        else -> retailMuted
    }
    Text("Stock: ${formatQty(stock)}", color = color, fontSize = 12.sp)
}

internal fun formatQty(v: Double): String = if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()

@Composable
private fun ProductThumb(product: Product, baseUrl: String, imagePathRevision: Int, modifier: Modifier) {
    val context = LocalContext.current
    // The revision is part of the key, so a new photo in the store reloads the image.
    val data = ProductImageStore.coilData(context, product.id, product.resolveImageUrl(baseUrl))
    if (data != null) {
        AsyncImage(
            model = coil.request.ImageRequest.Builder(context).data(data)
                .memoryCacheKey(ProductImageStore.coilCacheKey(context, product.id, product.resolveImageUrl(baseUrl)) + "#$imagePathRevision")
                .build(),
            contentDescription = product.nombre,
            contentScale = ContentScale.Crop,
            modifier = modifier,
        )
    }
}

/** Card of the inventory grid: photo, name, code, sale price (and cost when allowed) and stock. */
@Composable
fun ProductGridCard(
    product: Product,
    baseUrl: String,
    numberFormat: NumberFormat,
    onClick: () -> Unit,
    showBuyPrice: Boolean,
    imagePathRevision: Int,
) {
    Card(Modifier.padding(4.dp).fillMaxWidth().clickable(onClick = onClick)) {
        ProductThumb(product, baseUrl, imagePathRevision, Modifier.fillMaxWidth().aspectRatio(1.3f))
        Column(Modifier.padding(8.dp)) {
            Text(product.nombre, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis, fontSize = 13.sp)
            Text(product.codigoPropio ?: product.codigoProveedor ?: "", color = retailMuted, fontSize = 11.sp)
            Text(numberFormat.format(product.precioVenta ?: 0.0), fontWeight = FontWeight.Bold)
            if (showBuyPrice) Text("Compra: ${numberFormat.format(product.precioCompra ?: 0.0)}", fontSize = 11.sp, color = retailMuted)
            StockText(product)
        }
    }
}

/** Row of the inventory list, the same data as [ProductGridCard] in one line. */
@Composable
fun ProductItemRow(
    product: Product,
    baseUrl: String,
    numberFormat: NumberFormat,
    onClick: () -> Unit,
    showBuyPrice: Boolean,
    imagePathRevision: Int,
) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ProductThumb(product, baseUrl, imagePathRevision, Modifier.size(48.dp))
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(product.nombre, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                listOfNotNull(product.codigoPropio, product.ubicacion).joinToString(" · "),
                color = retailMuted, fontSize = 11.sp,
            )
            StockText(product)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(numberFormat.format(product.precioVenta ?: 0.0), fontWeight = FontWeight.Bold)
            if (showBuyPrice) Text(numberFormat.format(product.precioCompra ?: 0.0), fontSize = 11.sp, color = retailMuted)
        }
    }
}

/** Row of the investor's stock: photo, pieces, price, and the order quantity when ordering is on. */
@Composable
fun InvestorStockRow(
    item: InvestorMobileStockItem,
    imageUrl: String,
    imageRev: Int,
    cart: List<InvestorMobileOrderLine>,
    money: NumberFormat,
    showOrderControls: Boolean,
    onSetOrderQty: (Double) -> Unit,
    onOpenPhoto: () -> Unit,
    onOpenFicha: () -> Unit,
    onOpenCalc: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val inCart = cart.firstOrNull { it.id != null && it.id == item.id }?.cantidad ?: 0.0
    Card(modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            if (imageUrl.isNotBlank()) {
                AsyncImage(
                    model = coil.request.ImageRequest.Builder(LocalContext.current).data(imageUrl)
                        .memoryCacheKey("$imageUrl#$imageRev").build(),
                    contentDescription = item.nombre,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(52.dp).clickable(onClick = onOpenPhoto),
                )
                Spacer(Modifier.width(10.dp))
            }
            Column(Modifier.weight(1f).clickable(onClick = onOpenFicha)) {
                Text(item.nombre ?: "Producto", fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text("${item.codigo.orEmpty()} · ${formatQty(item.piezas)} pz", fontSize = 11.sp, color = retailMuted)
                Text(money.format(item.precioVenta ?: 0.0), fontSize = 13.sp)
                item.motivoBloqueo?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 11.sp, color = retailDanger) }
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                TextButton(onClick = onOpenCalc) { Text("Calcular", fontSize = 11.sp) }
                if (showOrderControls && item.puedePedir != false) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedButton(onClick = { onSetOrderQty((inCart - 1).coerceAtLeast(0.0)) }, enabled = inCart > 0) { Text("−") }
                        Text(formatQty(inCart), Modifier.padding(horizontal = 6.dp))
                        OutlinedButton(onClick = { onSetOrderQty(inCart + 1) }) { Text("+") }
                    }
                }
            }
        }
    }
}
