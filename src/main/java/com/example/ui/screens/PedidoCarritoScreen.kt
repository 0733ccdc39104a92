/*
 * Shows the order cart built from the view model's sheet rows and lets the user change quantities,
 * remove lines, clear the cart, or send it or open it as a sheet. PedidoCarritoScreen collects
 * view model state, matches each row to a catalog product to pick a unit price and an image, and
 * adds up pieces and money. Each line is drawn by the stateless CartItemCard, whose callbacks
 * write back through the view model (setRhoexLinePz, removeRhoexLine, clearRhoexSheet). The
 * updated rows then flow back in and recompose the list. Only the local sending flag is held here;
 * the view model owns the cart's data.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.data.model.InvestorMobileOrderLine
import com.example.data.model.Product
import com.example.ui.components.AppEmptyState
import com.example.ui.components.RetailTopBar
import com.example.ui.theme.RetailGreen
import com.example.ui.util.ProductImageStore
import com.example.ui.util.RhoexSheetLine
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale

@Composable
fun PedidoCarritoScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    onOpenHoja: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Pairs a sheet row with its matched product (null when nothing matched), the parsed quantity,
    // the chosen unit price and their product.
    data class CartLine(
        val row: RhoexSheetLine,
        val product: Product?,
        val pz: Double,
        val unitPrice: Double,
        val subtotal: Double,
    )

    val context = LocalContext.current
    val products by viewModel.products.collectAsState()
    val rhoexRows by viewModel.rhoexRows.collectAsState()
    val imageRev by viewModel.imageStoreRevision.collectAsState()
    val role by viewModel.userRole.collectAsState()
    val mov by viewModel.modulosMovil.collectAsState()
    val host by viewModel.host.collectAsState()
    val isInv = role == "inversor"
    // Cost prices are shown to the investor and admin roles, and to any other role when the mobile
    // modules enable verCostos.
    val showCost = isInv || role == "admin" || mov.verCostos
    // Remembered so that a single Mexican peso formatter is reused across recompositions and
    // passed down to every card.
    val currency = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    // With no host configured the base stays empty, and image URLs are resolved against an empty
    // base.
    val serverBase = if (host.isNotBlank()) viewModel.serverBaseUrl() else ""
    // Set when an order send starts and cleared only in the send callback. While it is true, the
    // send button is disabled and shows a spinner.
    var sending by remember { mutableStateOf(false) }

    // Rows whose code and name are both blank are dropped. The filter reruns only when rhoexRows
    // changes.
    val lines = remember(rhoexRows) { rhoexRows.filter { it.codigo.isNotBlank() || it.nombre.isNotBlank() } }
    // Recomputed only when the visible lines, the product list or the cost visibility changes, so
    // prices follow a role change without a new sheet.
    val cart = remember(lines, products, showCost) {
        lines.map { line ->
            val pid = line.productId ?: 0
            // firstOrNull tests both rules on each product in list order. A product matches on the
            // row's positive productId or on its own or supplier code equal to the row code,
            // ignoring case. So an earlier product whose code matches wins over a later one with
            // the matching id.
            val match = products.firstOrNull { prod ->
                (pid > 0 && prod.id == pid) ||
                    (line.codigo.isNotBlank() && (
                        prod.codigoPropio.equals(line.codigo, true) ||
                            prod.codigoProveedor.equals(line.codigo, true)
                        ))
            }
            // Unparseable text becomes 0.0 and negatives are clamped. For example, "abc" gives
            // 0.0, "-2" gives 0.0 and "2.5" gives 2.5.
            val qty = line.pz.toDoubleOrNull()?.coerceAtLeast(0.0) ?: 0.0
            // Roles that see costs get the purchase price first; everyone else gets the sale price
            val unit = if (showCost) {
                // A purchase price of zero or less is skipped. Example: precioCompra 0 and a row
                // price of 12.0 give 12.0. With no match and no row price, the sale price is also
                // null, so the result is 0.0.
                match?.precioCompra?.takeIf { it > 0 } ?: line.precio ?: match?.precioVenta ?: 0.0
            } else {
                // The row's own price is used only when no product matched or the matched sale
                // price is missing.
                match?.precioVenta ?: line.precio ?: 0.0
            }
            // The line subtotal is quantity times unit price, for example 3 pieces at 12.5 give
            // 37.5.
            CartLine(line, match, qty, unit, qty * unit)
        }
    }
    // Pieces may be fractional, but the top and bottom bars print them with toInt. A total of 3.5
    // therefore shows as 3 pz.
    val piezas = cart.sumOf { it.pz }
    val subtotal = cart.sumOf { it.subtotal }

    // The bottom bar exists only while there are lines. The body shows an empty state when the
    // cart is empty.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            RetailTopBar(
                "Carrito del pedido",
                if (lines.isEmpty()) {
                    "Vacío · agrégalo del catálogo o de una foto"
                } else {
                    "${lines.size} línea(s) · ${piezas.toInt()} pz"
                },
                onBack,
            )
        },
        bottomBar = {
            if (lines.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        Column {
                            // The label names which price chain produced the total, matching the
                            // choice made in cart.
                            Text(if (showCost) "Aprox. compra" else "Aprox. venta", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            Text(
                                currency.format(subtotal),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.ExtraBold,
                                color = RetailGreen,
                            )
                        }
                        Text("${piezas.toInt()} pz", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                    if (isInv) {
                        // Each payload line takes the row's positive productId, then the matched
                        // product's positive id, or else null. A blank code is sent as null, and a
                        // blank name falls back to the product's name. The quantity is raised to
                        // at least 1, so a 0 or 0.5 line is sent as 1.
                        Button(
                            onClick = {
                                sending = true
                                val payload = cart.map { line ->
                                    InvestorMobileOrderLine(
                                        line.row.productId?.takeIf { it > 0 } ?: line.product?.id?.takeIf { it > 0 },
                                        line.row.codigo.ifBlank { null },
                                        line.row.nombre.ifBlank { line.product?.nombre },
                                        line.pz.coerceAtLeast(1.0),
                                    )
                                }
                                viewModel.sendInvestorOrder(payload, "Carrito") { ok, msg ->
                                    sending = false
                                    // The message is shown whether or not the send succeeded, and
                                    // a null message is shown as an empty string.
                                    viewModel.notifyUser(msg.orEmpty())
                                    if (ok) {
                                        // The sheet is cleared only on success, so after a failed
                                        // send the cart stays as it was and can be sent again.
                                        viewModel.clearRhoexSheet()
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            enabled = !sending,
                        ) {
                            if (sending) {
                                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.width(8.dp))
                            }
                            Text(if (sending) "Enviando…" else "Enviar pedido al dueño")
                        }
                    } else {
                        // Roles other than investor do not send orders from here. This button goes
                        // to the sheet, the same as the outlined button below.
                        Button(
                            onClick = onOpenHoja,
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                        ) {
                            Text("Alta masiva de artículo(s)")
                        }
                    }
                    OutlinedButton(onClick = onOpenHoja, modifier = Modifier.fillMaxWidth()) {
                        Text("Editar en hoja")
                    }
                    // Clears the whole sheet at once, with no confirmation step.
                    TextButton(
                        onClick = {
                            viewModel.clearRhoexSheet()
                        },
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    ) {
                        Text("Vaciar carrito", color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        },
    ) { inner ->
        if (cart.isEmpty()) {
            // cart is mapped one to one from lines, so this branch is shown exactly when the
            // bottom bar is hidden.
            AppEmptyState(
                Icons.Default.ShoppingCart,
                "El carrito está vacío",
                "Pasa el listado desde Leer etiqueta o pulsa Agregar en el catálogo. " +
                    "Aquí debe verse cada código, no solo los que ya tienen ficha.",
                modifier = Modifier.padding(inner).padding(24.dp),
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(inner),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Row uid is the item key, so it must be unique among the rows. LazyColumn rejects
                // duplicate keys, and the key also keeps each card's state with its row when the
                // list changes.
                items(cart, key = { it.row.uid }) { line ->
                    val p = line.product
                    val qty = line.pz
                    // Lines without a matched product ask the image store for id 0 and an empty
                    // URL. If the result is null, the card shows a placeholder icon.
                    val availImg = ProductImageStore.coilData(context, p?.id ?: 0, p?.resolveImageUrl(serverBase).orEmpty())
                    val pieces = qty.toLong()
                    // The steppers add or subtract 1 and then truncate to whole pieces, dropping
                    // any fraction. Example: 2.5 + 1 = 3.5 is stored as 3, and 2.5 − 1 = 1.5 is
                    // stored as 1. At 0 setRhoexLinePz removes the row.
                    CartItemCard(
                        name = line.row.nombre.ifBlank { line.row.codigo.ifBlank { "Artículo" } },
                        code = when {
                            // Catalog lines show both product codes. Unmatched lines show the row
                            // code, or a fixed label when the code is blank.
                            p != null -> "${p.codigoPropio}  ·  ${p.codigoProveedor}"
                            line.row.codigo.isNotBlank() -> line.row.codigo
                            else -> "Artículo de la hoja"
                        },
                        inCatalog = p != null,
                        imageModel = availImg,
                        unitPrice = line.unitPrice,
                        subtotal = line.subtotal,
                        quantity = qty,
                        format = currency,
                        isCompra = showCost,
                        onDecrease = { viewModel.setRhoexLinePz(line.row.uid, (qty - 1).coerceAtLeast(0.0).toLong().toDouble()) },
                        onIncrease = { viewModel.setRhoexLinePz(line.row.uid, (qty + 1).coerceAtLeast(0.0).toLong().toDouble()) },
                        onRemove = { viewModel.removeRhoexLine(line.row.uid) },
                    )
                }
            }
        }
    }
}

/**
 * A stateless card for one cart line that draws its image, texts, price and quantity stepper, and
 * reports every tap to the caller through its three callbacks.
 */
@Composable
private fun CartItemCard(
    name: String,
    code: String,
    inCatalog: Boolean,
    imageModel: Any?,
    unitPrice: Double,
    subtotal: Double,
    quantity: Double,
    format: NumberFormat,
    isCompra: Boolean,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
    onRemove: () -> Unit,
) {
    val context = LocalContext.current
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Row(
            Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(84.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                if (imageModel != null) {
                    // The request is sized to 240 px, so the 84 dp thumbnail is not decoded at
                    // full resolution. Crossfade softens the swap once the image loads.
                    AsyncImage(
                        model = ImageRequest.Builder(context).data(imageModel).size(240).crossfade(true).build(),
                        contentDescription = name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    Icon(Icons.Default.ImageNotSupported, null, tint = MaterialTheme.colorScheme.outline)
                }
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(name, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(code, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                if (!inCatalog) {
                    Text("De la foto · aún no está en el catálogo", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // A unit price of zero means no price was found in the chain above, so the line is
                // hidden instead of showing a zero amount.
                if (unitPrice > 0) {
                    Text(
                        "${if (isCompra) "Compra" else "Venta"} ${format.format(unitPrice)}",
                        fontSize = 11.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                Text(format.format(subtotal), fontSize = 16.sp, fontWeight = FontWeight.ExtraBold, color = RetailGreen)
                val qtyInt = quantity.toLong()
                // Whole quantities print without decimals and fractional ones with one decimal.
                // For example, 3.0 gives "3" and 2.5 gives "2.5", with the separator from the
                // default locale.
                val qtyLabel = if (quantity == qtyInt.toDouble()) "$qtyInt" else "%.1f".format(quantity)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    FilledIconButton(
                        onClick = onDecrease,
                        modifier = Modifier.size(36.dp),
                        colors = IconButtonDefaults.filledIconButtonColors(
                            containerColor = MaterialTheme.colorScheme.surfaceVariant,
                        ),
                    ) { Text("−", fontWeight = FontWeight.Bold) }
                    Text(
                        qtyLabel,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.width(36.dp),
                        textAlign = TextAlign.Center,
                    )
                    FilledIconButton(
                        onClick = onIncrease,
                        modifier = Modifier.size(36.dp),
                        colors = IconButtonDefaults.filledIconButtonColors(containerColor = RetailGreen),
                    ) { Text("+", fontWeight = FontWeight.Bold) }
                    // Takes the remaining width so that the delete button sits at the end of the
                    // row.
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = onRemove) {
                        Icon(Icons.Default.Delete, contentDescription = "Quitar", tint = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }
}
