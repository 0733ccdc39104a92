package com.example.ui.screens

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.Product
import com.example.data.model.formatPiezas
import com.example.ui.components.FullscreenImageViewer
import com.example.ui.components.RetailTopBar
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch
import kotlin.text.trimIndent

@Composable
fun InvestorLocalCatalogScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    onCartClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val panel by viewModel.investorPanel.collectAsState()
    val cached by viewModel.products.collectAsState()
    val cartLines by viewModel.rhoexRows.collectAsState()
    // Cart rows with both code and name blank are not counted.
    val cartCount = remember(cartLines) { cartLines.count { it.codigo.isNotBlank() || it.nombre.isNotBlank() } }
    // The es-MX currency format is created once and reused across recompositions and the HTML
    // export.
    val money = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    var soloPiso by remember { mutableStateOf(false) }
    var descargando by remember { mutableStateOf(false) }
    var zoomImage by remember { mutableStateOf<String?>(null) }
    var zoomCaption by remember { mutableStateOf<String?>(null) }
    val imageRev by viewModel.imageStoreRevision.collectAsState()
    val imgDlRunning by viewModel.imageDlRunning.collectAsState()
    val imgDlProgress by viewModel.imageDlProgress.collectAsState()

    // Keyed on Unit, so the panel loads once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadInvestorPanel()
    }

    // "En piso" deja solo lo que tiene más de 0.02 pz
    val items = (panel?.productos ?: emptyList())
        .filter { !soloPiso || it.piezas > 0.02 }

    val imgBase = viewModel.serverBaseUrl()

    // The viewer is drawn only while an image URL is set. Dismissing clears the URL. The caption
    // is overwritten on the next open.
    zoomImage?.let { url ->
        FullscreenImageViewer(imageUrl = url, description = zoomCaption, onDismiss = { zoomImage = null })
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            RetailTopBar(
                title = "Catálogo",
                subtitle = "Agregar va al carrito",
                onBack = onBack
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The cart shortcut needs both a handler from the caller and at least one
                // non-empty cart line.
                if (cartCount > 0 && onCartClick != null) {
                    Button(
                        onClick = onCartClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                    ) {
                        Icon(
                            Icons.Default.TableChart,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(Modifier.size(8.dp))
                        Text("$cartCount en el carrito · fotos, pz y total")
                    }
                }
                Button(
                    onClick = {
                        descargando = true
                        scope.launch {
                            try {
                                // The HTML uses the items and filter state captured when the
                                // button was clicked.
                                val html = buildCatalogHtml(items, cached, money, soloPiso)
                                val send = Intent(Intent.ACTION_SEND).apply {
                                    type = "text/html"
                                    putExtra(Intent.EXTRA_TEXT, html)
                                }
                                context.startActivity(Intent.createChooser(send, null))
                            } catch (e: Exception) {
                                // Any failure, including having no app to receive the share, is
                                // reported to the user instead of propagating.
                                viewModel.notifyUser(e.message ?: "Error")
                            } finally {
                                descargando = false
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    enabled = !descargando && items.isNotEmpty()
                ) {
                    Text(if (descargando) "…" else "Descargar / compartir HTML")
                }
            }
        }
    ) { pad ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(pad),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The filter and info header spans both grid columns.
            item(span = { GridItemSpan(2) }) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        FilterChip(selected = !soloPiso, onClick = { soloPiso = false }, label = { Text("Todo\n(gris si 0)", maxLines = 2, style = MaterialTheme.typography.labelSmall) })
                        FilterChip(selected = soloPiso, onClick = { soloPiso = true }, label = { Text("En piso\n(>0)", maxLines = 2, style = MaterialTheme.typography.labelSmall) })
                    }
                    Text(
                        text = "${items.size} producto(s). Agregar suma al carrito: foto, pz y total. Luego generas la orden.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )
                    // Disabled while a download runs. Each progress message from the download goes
                    // to the user notification.
                    OutlinedButton(
                        onClick = {
                            viewModel.downloadProductImages { _, msg -> viewModel.notifyUser(msg) }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !imgDlRunning
                    ) {
                        if (imgDlRunning) {
                            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                            // The progress pair is done/total. Before the first report it is null,
                            // and a plain ellipsis is shown.
                            Text(
                                imgDlProgress?.let { (d, t) -> "Bajando fotos $d/$t" } ?: "Bajando fotos…",
                                fontSize = 12.sp
                            )
                        } else {
                            Text("Bajar fotos al teléfono", fontSize = 12.sp)
                        }
                    }
                }
            }
            // Grid keys must be unique within the list. The id is preferred, then the code, then
            // the name.
            items(
                items,
                key = { it.id?.toString() ?: it.codigo ?: it.nombre ?: "" }
            ) { p ->
                val codUpper = p.codigo?.uppercase()?.trim().orEmpty()
                // The cached product is matched by id and supplies the presentation size, box
                // size, purchase price and offer flag.
                val fuente = cached.find { it.id == p.id }
                val stock = p.piezas
                // The presentation size comes from the item, then the cached product with the same
                // id, then 1.
                val pres = p.piezasPresentacion ?: fuente?.piezasPresentacion ?: 1
                val enCaja = p.piezasEnCaja ?: fuente?.piezasEnCaja
                val base = p.precioVenta ?: 0.0
                // Price per piece is the sale price split over the presentation size, clamped to
                // at least 1 so a zero or negative size cannot divide by zero. For example 120.0
                // with 12 pieces gives 10.0. The line takes the whole stock as its piece count.
                val req = RhoexAddPieceRequest(
                    codigo = p.codigo?.trim().orEmpty(),
                    nombre = p.nombre?.trim().orEmpty(),
                    unitario = base,
                    stock = stock,
                    tipoVenta = 0.0,
                    piezas = stock,
                    precioPresentacion = base,
                    piezasPresentacion = pres.coerceAtLeast(1),
                    precioPorPieza = base / pres.coerceAtLeast(1),
                    piezasEnCaja = enCaja,
                    imagenUrl = p.imagenUrl?.trim()?.takeIf { it.isNotEmpty() },
                )
                // Only lines with both a code and a name can go to the cart.
                val canSave = req.codigo.isNotBlank() && req.nombre.isNotBlank()
                // Reading the revision here makes it a key of the remember below, so each store
                // update invalidates every card's cached image choice.
                val rev = imageRev
                // Lookup order is the synced local file, then the image cache, then the server
                // URL. The block re-runs when the code, the base URL or the image store revision
                // changes, so new downloads show without leaving the screen.
                val imgSource: Any? = remember(codUpper, imgBase, rev) {
                    val d = ImageDownloader.localFileForSync(codUpper)
                    if (d != null) return@remember d
                    if (codUpper.isBlank()) return@remember null
                    if (ImageDownloader.hasCached(codUpper)) return@remember ImageDownloader.getCachedFile(codUpper)
                    // The URL is the base with trailing slashes trimmed, then "/imagenes/" and the
                    // upper-cased code. For example "base/" and "ab1" give
                    // "base/imagenes/AB1.jpg".
                    if (imgBase.isNotBlank() && p.hasImage) {
                        "${imgBase.trimEnd('/')}/imagenes/${codUpper}.jpg"
                    } else null
                }
                // A discount outside 0..100 is treated as absent. Zero is kept here but not shown
                // below.
                val dsc = p.descuentoPct.takeIf { it in 0..100 }
                val postedFlag = cached.find { it.id == p.id }
                // Purga is offered only for a cached product flagged as likely offer with a
                // positive sale price. It appears only under Agregar, so it also needs a code and
                // a name.
                val canStartPurga = postedFlag?.let { it.likelyFundoOferta == true && it.precioVenta > 0 } ?: false
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
                    shape = RoundedCornerShape(10.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    Column(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        RhoexProductThumbnail(
                            model = imgSource,
                            modifier = Modifier.size(84.dp),
                            enabled = true,
                            onClick = {
                                val u = imgSource ?: return@RhoexProductThumbnail
                                zoomImage = u.toString()
                                zoomCaption = p.nombre?.let { "${p.codigo.orEmpty()} · $it" } ?: p.codigo.orEmpty()
                            },
                            contentDescription = p.nombre ?: p.codigo.orEmpty()
                        )
                        Text(
                            text = p.codigo ?: "—",
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.SemiBold,
                            color = MaterialTheme.colorScheme.primary
                        )
                        Text(
                            text = p.nombre ?: "—",
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = "pz ${formatPiezas(p.piezas)}",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            text = "Venta: ${money.format(p.precioVenta ?: 0.0)}",
                            style = MaterialTheme.typography.labelSmall
                        )
                        (fuente?.precioCompra ?: p.precioCompra)?.let { c ->
                            if (c > 0) {
                                // Purchase price prefers the cached product over the item and is
                                // hidden when it is zero or negative.
                                Text(
                                    text = "Compra: ${money.format(c)}",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                        if (dsc != null && dsc > 0) {
                            Text(
                                text = "-$dsc%",
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.SemiBold,
                                color = MaterialTheme.colorScheme.tertiary
                            )
                        }
                        if (fuente?.likelyFundoOferta == true) {
                            Text(
                                text = "Oferta",
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.SemiBold,
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                        if (canSave) {
                            Button(
                                onClick = { viewModel.addRhoexLineFromInvestor(req) },
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                                )
                            ) {
                                Text("Agregar", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                            }
                            // canStartPurga is only true when the cached lookup found a product,
                            // so fuente is non-null inside this branch.
                            if (canStartPurga) {
                                Spacer(Modifier.height(4.dp))
                                Button(
                                    onClick = { viewModel.startPurga(fuente!!) },
                                    modifier = Modifier.fillMaxWidth(),
                                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.tertiary,
                                        contentColor = MaterialTheme.colorScheme.onTertiary
                                    )
                                ) {
                                    Text("Purga", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds one table row per listed item. The title follows the "En piso" filter, and a missing sale
 * price prints as zero.
 */
private fun buildCatalogHtml(list: List<InvestorMobileStockItem>, cached: List<Product>, money: NumberFormat, soloPiso: Boolean): String {
    val title = if (soloPiso) "En piso" else "Catálogo"
    // Here the item's purchase price wins over the cached product, the reverse of the card order.
    // Missing or non-positive prices print as a dash.
    val rows = list.joinToString("") { p ->
        val c = p.precioCompra ?: cached.find { it.id == p.id }?.precioCompra
        val compra = if (c != null && c > 0) money.format(c) else "—"
        "<tr><td>${esc(p.codigo)}</td><td>${esc(p.nombre)}</td><td>${formatPiezas(p.piezas)}</td><td>${money.format(p.precioVenta ?: 0.0)}</td><td>$compra</td></tr>"
    }
    // trimIndent strips the shared leading indentation. The rows are joined with no separator, so
    // they land on one line.
    return """
        <!DOCTYPE html><html lang="es"><head><meta charset="utf-8"/>
        <title>Tienda Ejemplo $title</title>
        <style>
          body{font-family:sans-serif;background:#eef2ec;color:#142018;padding:16px}
          h1{color:#0f4d34} table{width:100%;border-collapse:collapse;background:#fff}
          th,td{border:1px solid #cfd8ce;padding:8px;text-align:left;font-size:14px}
          th{background:#0f4d34;color:#fff}
        </style></head><body>
        <h1>Tienda Ejemplo · $title</h1>
        <p>Generado en el teléfono. ${list.size} productos.</p>
        <table><thead><tr><th>Código</th><th>Producto</th><th>Stock</th><th>Venta</th><th>Compra</th></tr></thead>
        <tbody>$rows</tbody></table></body></html>
    """.trimIndent()
}

/**
 * "&" must be replaced first; otherwise the "&" inside the later "&lt;" and "&gt;" would be
 * escaped again. A null becomes an empty cell.
 */
private fun esc(s: String?): String =
    (s ?: "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
