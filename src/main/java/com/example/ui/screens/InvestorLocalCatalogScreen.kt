/*
 * Shows a two-column grid of the stock items that the view model loads into its investor panel. A
 * chip pair filters the grid to items with stock, a header button downloads product photos to the
 * phone, and a bottom bar opens the cart or exports the filtered list. The screen composable
 * collects its state from AdminViewModel flows and passes several of the mutable state holders to
 * InvestorLocalCatalogItem and exportInvestorCatalog, which read or write them from there.
 * buildCatalogHtml turns a list of items into a standalone HTML table, escaping the code and name
 * text through esc.
 */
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

/**
 * The filter, export and zoom flags are kept as remembered MutableState objects as well as
 * delegated vars. The holders themselves can then be handed to the per-item builder and to the
 * export, and a change they make recomposes this screen.
 */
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
    val cachedState = viewModel.products.collectAsState()
    val cartLinesState = viewModel.rhoexRows.collectAsState()
    val cartLines by cartLinesState
    // Only rows with a non-blank code or name count, so three rows where one has both blank give a
    // count of 2. The count is recomputed only when the cart rows change.
    val cartCount = remember(cartLines) { cartLines.count { it.codigo.isNotBlank() || it.nombre.isNotBlank() } }
    // Mexican peso formatter, created once and shared by the grid items and the HTML export so
    // both show prices alike.
    val money = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    val soloPisoState = remember { mutableStateOf(false) }
    var soloPiso by soloPisoState
    val descargandoState = remember { mutableStateOf(false) }
    var descargando by descargandoState
    val zoomImageState = remember { mutableStateOf<String?>(null) }
    var zoomImage by zoomImageState
    val zoomCaptionState = remember { mutableStateOf<String?>(null) }
    val imageRevState = viewModel.imageStoreRevision.collectAsState()
    val imgDlRunning by viewModel.imageDlRunning.collectAsState()
    val imgDlProgress by viewModel.imageDlProgress.collectAsState()

    // The Unit key runs the load once, when the screen enters composition, not on every
    // recomposition. Until the panel arrives, items is empty and the export button stays disabled.
    LaunchedEffect(Unit) {
        viewModel.loadInvestorPanel()
    }

    // "En piso" deja solo lo que tiene más de 0.02 pz
    val items = (panel?.productos ?: emptyList())
        .filter { !soloPiso || it.piezas > 0.02 }

    // Base URL handed to each grid item for building its image address.
    val imgBase = viewModel.serverBaseUrl()

    // The viewer is composed only while a URL is set, and dismissing it sets the URL back to null,
    // which removes it.
    zoomImage?.let { url ->
        FullscreenImageViewer(imageUrl = url, description = zoomCaptionState.value, onDismiss = { zoomImage = null })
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
                // The cart shortcut needs both at least one non-blank row and a callback; without
                // a callback there is no way to open the cart from here.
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
                // descargando is set before the coroutine starts, so the button disables on the
                // same frame and a second tap cannot start a parallel export. The button is also
                // disabled when the filter leaves no items.
                Button(
                    onClick = {
                        descargando = true
                        scope.launch {
                            // The HTML uses the items captured when the button was clicked;
                            // the export writes the file, shares it and clears descargando.
                            exportInvestorCatalog(context, viewModel, items, money, cachedState, soloPisoState, descargandoState)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    enabled = !descargando && items.isNotEmpty()
                ) {
                    // While an export runs, the label shrinks to an ellipsis.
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
            // The header spans both columns, so the filters and buttons sit above the product
            // cards at full width.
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
                    // The download result is reported only through notifyUser. While a download
                    // runs the button is disabled, so only one can be started from here.
                    OutlinedButton(
                        onClick = {
                            viewModel.downloadProductImages { _, msg -> viewModel.notifyUser(msg) }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !imgDlRunning
                    ) {
                        if (imgDlRunning) {
                            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                            // The progress is a done/total pair, so (3, 10) reads "Bajando fotos
                            // 3/10". Before the first report it is null and the generic text
                            // shows.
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
            // Keys fall back from id to code to name to an empty string, and lazy grid keys must
            // be unique, so items without an id need distinct codes or names.
            // InvestorLocalCatalogItem returns a function that is applied to the grid item scope
            // and the index.
            items(
                items.size,
                key = { i -> items[i].let { it.id?.toString() ?: it.codigo ?: it.nombre ?: "" } }
            ) { i ->
                InvestorLocalCatalogItem(
                    items, imgBase, money, viewModel, cachedState, cartLinesState, imageRevState,
                    context, zoomImageState, zoomCaptionState
                )(this, i)
            }
        }
    }
}

/**
 * Builds one table row per item, in list order. soloPiso only changes the title, so the caller
 * must pass a list that is already filtered.
 */
internal fun buildCatalogHtml(list: List<InvestorMobileStockItem>, cached: List<Product>, money: NumberFormat, soloPiso: Boolean): String {
    // The title appears in both the page title and the heading.
    val title = if (soloPiso) "En piso" else "Catálogo"
    // The rows are joined with no separator, so an empty list yields an empty tbody while the
    // count line reads 0.
    val rows = list.joinToString("") { p ->
        val c = p.precioCompra ?: cached.find { it.id == p.id }?.precioCompra
        // The sale price is always shown, and a missing one is formatted as zero.
        val compra = if (c != null && c > 0) money.format(c) else "—"
        "<tr><td>${esc(p.codigo)}</td><td>${esc(p.nombre)}</td><td>${formatPiezas(p.piezas)}</td><td>${money.format(p.precioVenta ?: 0.0)}</td><td>$compra</td></tr>"
    }
    // trimIndent strips the shared leading indentation from the template. Only the code and name
    // pass through esc; the title, count and formatted numbers are inserted as they are.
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
