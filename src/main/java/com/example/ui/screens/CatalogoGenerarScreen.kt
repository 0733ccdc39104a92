package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.AppEmptyState
import com.example.ui.components.FullscreenImageViewer
import com.example.ui.components.RetailTopBar
import com.example.ui.util.matchesSearch
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope

@Composable
fun CatalogoGenerarScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    onGenerate: (() -> Unit)? = null,
    onAddToCart: (() -> Unit)? = null,
    onOpenCart: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val role by viewModel.userRole.collectAsState()
    val inversorId by viewModel.investorId.collectAsState()
    // Roles are compared as exact lowercase strings. Any other value falls back to the
    // non-investor, non-admin path.
    val isInversor = role == "inversor"
    val products by viewModel.products.collectAsState()
    val host by viewModel.host.collectAsState()
    val port by viewModel.port.collectAsState()
    val useHttps by viewModel.useHttps.collectAsState()
    val modulos by viewModel.modulosMovil.collectAsState()
    val invPanel by viewModel.investorPanel.collectAsState()
    val rhoexRows by viewModel.rhoexRows.collectAsState()
    val imageStoreRevision by viewModel.imageStoreRevision.collectAsState()
    val imageDlRunning by viewModel.imageDlRunning.collectAsState()
    val imageDlProgress by viewModel.imageDlProgress.collectAsState()
    // Cart lines that carry at least a code or a name
    val cartCount = remember(rhoexRows) { rhoexRows.count { it.codigo.isNotBlank() || it.nombre.isNotBlank() } }
    val admin = role == "admin"
    val stockEditar = modulos.stockEditar
    // Investors can never edit, even with the stock-edit module on; everyone else needs the admin
    // role or that module.
    val puedeEditar = !isInversor && (admin || stockEditar)
    // Investors and admins always see costs; other roles see them only when the module flag is
    // set.
    val verCostos = isInversor || admin || modulos.verCostos

    // Keyed on the role check, so the panel loads on entry and again whenever the role switches to
    // investor. Switching away from investor loads nothing.
    LaunchedEffect(isInversor) {
        if (isInversor) {
            viewModel.loadInvestorPanel()
        }
    }

    var search by remember { mutableStateOf("") }
    var soloStock by remember { mutableStateOf(true) }
    // Starts at 500, the same value used as the fallback when the field does not parse.
    var cantidadInput by remember { mutableStateOf("500") }
    val esEditor = puedeEditar
    var generando by remember { mutableStateOf(false) }
    var ultimoHtml by remember { mutableStateOf<String?>(null) }
    var compartiendo by remember { mutableStateOf(false) }
    var fullscreenUrl by remember { mutableStateOf<String?>(null) }
    var fullscreenTitle by remember { mutableStateOf<String?>(null) }
    val format = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    // With a blank host this yields "" without calling serverBaseUrl. It is recomputed only when
    // host, port or the HTTPS flag change.
    val serverUrl = remember(host, port, useHttps) {
        if (host.isBlank()) "" else viewModel.serverBaseUrl()
    }

    // Stock at or below 0.02 counts as empty, so leftover fractions such as 0.01 are hidden while
    // "Solo con stock" is on.
    val filtered = remember(products, search, soloStock) {
        products.filter { p ->
            p.matchesSearch(search) && (!soloStock || p.realStock > 0.02)
        }
    }

    // This is drawn outside the Scaffold. Closing it clears only the URL, and the title is
    // overwritten on the next open.
    fullscreenUrl?.let { url ->
        FullscreenImageViewer(url, fullscreenTitle) { fullscreenUrl = null }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            RetailTopBar(
                title = if (isInversor) "Catálogo de compra" else "Catálogo",
                subtitle = "${filtered.size} en vista · Agregar va al carrito",
                onBack = onBack
            )
        },
        bottomBar = {
            if (cartCount > 0 && onOpenCart != null) {
                // The cart bar appears only when at least one line has a code or name and the
                // caller supplied a handler.
                Button(
                    onClick = onOpenCart,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp)
                        .height(48.dp)
                ) {
                    Icon(Icons.Default.ShoppingCart, null, Modifier.size(18.dp))
                    Spacer(Modifier.size(8.dp))
                    Text("$cartCount en el carrito · fotos, pz y total")
                }
            }
        },
        floatingActionButton = {
            if (esEditor && onGenerate != null) {
                // The FAB and the inline button both call the same handler. esEditor is just
                // puedeEditar, so both follow the same rule.
                FloatingActionButton(onClick = onGenerate, containerColor = MaterialTheme.colorScheme.primary) {
                    Text("Generar orden")
                }
            }
        }
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(12.dp, 12.dp, 12.dp, if (!esEditor && cartCount <= 0) 16.dp else 88.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item(span = { GridItemSpan(2) }) {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(
                        text = when {
                            isInversor -> "Agregar suma al carrito (foto, pz y total). La caja espera a que envíes la orden."
                            else -> "Agregar va al carrito. Ahí ves fotos, piezas y el total; luego generas la orden."
                        },
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        lineHeight = 18.sp
                    )
                    // Shown for any role whenever the caller supplies the handler.
                    if (onAddToCart != null) {
                        OutlinedButton(onClick = onAddToCart, modifier = Modifier.fillMaxWidth()) {
                            Text("Agregar al carrito")
                        }
                    }
                    if (puedeEditar && onGenerate != null) {
                        Button(onClick = onGenerate, modifier = Modifier.fillMaxWidth().height(48.dp)) {
                            Text("Generar orden")
                        }
                    }
                    // The first callback argument is ignored and only the message is shown to the
                    // user. The button stays disabled while a download runs or when no host is
                    // set.
                    OutlinedButton(
                        onClick = {
                            viewModel.downloadProductImages { _, msg ->
                                viewModel.notifyUser(msg)
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !imageDlRunning && host.isNotBlank()
                    ) {
                        if (imageDlRunning) {
                            CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                            Spacer(Modifier.size(8.dp))
                            // The progress pair reads as done/total, for example "Bajando fotos
                            // 12/40". Before the first update it is null, so generic text is
                            // shown.
                            Text(
                                imageDlProgress?.let { (d, t) -> "Bajando fotos $d/$t" }
                                    ?: "Bajando fotos…"
                            )
                        } else {
                            Text("Bajar fotos al teléfono (deja de pedirlas al PC)")
                        }
                    }
                    OutlinedTextField(
                        value = search,
                        onValueChange = { search = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Buscar") },
                        leadingIcon = { Icon(Icons.Default.Search, null) },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp)
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        FilterChip(
                            selected = soloStock,
                            onClick = { soloStock = !soloStock },
                            label = { Text("Solo con stock") }
                        )
                        // Keeps digits only, capped at five characters, so the largest limit is
                        // 99999. An empty field falls back to 500 when generating.
                        OutlinedTextField(
                            value = cantidadInput,
                            onValueChange = { cantidadInput = it.filter { c -> c.isDigit() }.take(5) },
                            modifier = Modifier.weight(1f),
                            label = { Text("Cantidad") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp)
                        )
                    }
                    // The flag is set before the coroutine starts so the button disables at once
                    // and a double tap cannot launch two generations.
                    Button(
                        onClick = {
                            generando = true
                            scope.launch {
                                try {
                                    // The investor id is sent only for investors. Other roles get
                                    // an unscoped catalog.
                                    ultimoHtml = viewModel.generateCatalogHtml(
                                        limit = cantidadInput.toIntOrNull() ?: 500,
                                        soloConStock = soloStock,
                                        investorId = if (isInversor) inversorId else null
                                    )
                                } finally {
                                    // Runs even if generation throws or the scope is cancelled, so
                                    // the button never stays stuck in the loading state.
                                    generando = false
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        enabled = !generando && host.isNotBlank()
                    ) {
                        if (generando) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                color = Color.White,
                                strokeWidth = 2.dp
                            )
                            Spacer(Modifier.size(8.dp))
                            Text("Generando HTML…")
                        } else {
                            Icon(Icons.Default.Share, null, Modifier.size(18.dp))
                            Spacer(Modifier.size(8.dp))
                            Text("Armar HTML para compartir")
                        }
                    }
                    // A local copy lets the null check smart-cast. The share and open lambdas use
                    // this captured value, not the mutable state.
                    val html = ultimoHtml
                    if (html != null) {
                        Text(
                            text = "HTML listo en la caja. Compártelo; Chrome es opcional.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                        Button(
                            onClick = {
                                compartiendo = true
                                scope.launch {
                                    // Same pattern as generation: the finally block always
                                    // re-enables the share button.
                                    try {
                                        viewModel.shareReportHtml(context, html)
                                    } finally {
                                        compartiendo = false
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !compartiendo
                        ) { Text(if (compartiendo) "Preparando…" else "Compartir HTML") }
                        // If no file URL can be built for this HTML, the tap does nothing.
                        TextButton(
                            onClick = {
                                viewModel.reportFileUrl(html)?.let { u ->
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(u)))
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("Abrir HTML") }
                    }
                }
            }

            // The clear action is offered only while a filter is active. With no search and stock
            // filter off, an empty list means nothing is synced.
            if (filtered.isEmpty()) {
                item(span = { GridItemSpan(2) }) {
                    AppEmptyState(
                        icon = Icons.Default.MenuBook,
                        title = if (search.isNotBlank()) "Sin coincidencias" else "Catálogo vacío en el teléfono",
                        subtitle = if (search.isNotBlank())
                            "Prueba otro texto o quita «Solo con stock»."
                        else "Sincroniza en Más → Ajustes. El HTML se puede generar igual desde el PC.",
                        actionLabel = if (search.isNotBlank() || soloStock) "Limpiar filtros" else null,
                        onAction = if (search.isNotBlank() || soloStock) {
                            {
                                // Both filters are reset together, so tapping once shows the whole
                                // synced catalog.
                                search = ""
                                soloStock = false
                            }
                        } else null
                    )
                }
            } else {
                // Cards are keyed by product id, so each card keeps its state when filtering
                // reorders the list. Ids must be unique within the filtered list, because the lazy
                // grid rejects duplicate keys.
                items(filtered.size, key = { filtered[it].id }) { idx ->
                    ProductCard(
                        product = filtered[idx],
                        serverUrl = serverUrl,
                        format = format,
                        verCostos = verCostos,
                        isInversor = isInversor,
                        viewModel = viewModel,
                        imageStoreRevision = imageStoreRevision,
                        context = context,
                        invPanel = invPanel,
                        rhoexRows = rhoexRows,
                        onOpenImage = { url, title ->
                            fullscreenUrl = url
                            fullscreenTitle = title
                        }
                    )
                }
            }
        }
    }
}
