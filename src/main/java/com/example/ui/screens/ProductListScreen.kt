/*
 * Shows two inventory lists: the staff catalog and the investor's own stock. ProductListScreen
 * only writes the search text and the chip choices into the view model's state, then draws
 * whatever products list the view model exposes, as a two-column grid or a single list.
 * InvestorStockScreen filters the investor panel's products itself, by the chosen
 * InvestorListFilter. It builds one row renderer per recomposition and drives the photo, detail
 * and calculator dialogs through three nullable states. A non-null state opens its dialog, and
 * setting it back to null closes it. Cart quantities stay in the view model until Enviar pedido
 * sends them.
 */
package com.example.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.Product
import com.example.ui.components.AppEmptyState
import com.example.ui.components.FullscreenImageViewer
import com.example.ui.components.PhonePageHeader
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.launch

/** Stock presets of the inventory filter: label → the view model's stockFilter value. */
private val stockPresets = listOf("Todos" to null, "Bajo" to "bajo", "Agotado" to "agotado", "Normal" to "normal")

/**
 * Inventory tab (staff): search and filter the catalog (category, location, stock preset), as a grid
 * or a list; a tap opens the product. [presetStockFilter] comes from the dashboard's alert counts.
 */
@Composable
fun ProductListScreen(
    viewModel: AdminViewModel,
    presetStockFilter: String?,
    resetKey: Int,
    onProductSelected: (Product) -> Unit,
) {
    // The screen shows this list as it is and does no filtering of its own; the chips below only
    // change the view model's filter values.
    val products by viewModel.products.collectAsState()
    val query by viewModel.searchQuery.collectAsState()
    val category by viewModel.selectedCategory.collectAsState()
    val location by viewModel.selectedLocation.collectAsState()
    val stock by viewModel.stockFilter.collectAsState()
    val categories by viewModel.getCategories().collectAsState()
    val locations by viewModel.locations.collectAsState()
    val mods by viewModel.modulosMovil.collectAsState()
    val loading by viewModel.getProductsLoading().collectAsState()
    // The State object is passed on rather than its value, so only code that reads .value
    // recomposes when the image store revision changes.
    val imageRev = viewModel.imageStoreRevision.collectAsState()
    // Plain remember: the grid/list choice lasts across recompositions but resets to list when the
    // screen leaves composition.
    val grid = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val money = remember { dashboardMoney }
    // The host value is the remember key, so the base URL is recomputed only when the host
    // changes, not on every recomposition.
    val baseUrl = remember(viewModel.host.collectAsState().value) { viewModel.serverBaseUrl() }
    // Purchase prices show only when the verCostos module is on and the user is not an investor.
    val showBuy = mods.verCostos && !viewModel.isInversor

    // A null preset leaves the current stock filter alone. Because the effect is keyed on the
    // value, passing the same preset again does not reapply it after the user has changed chips.
    LaunchedEffect(presetStockFilter) {
        if (presetStockFilter != null) viewModel.stockFilter.value = presetStockFilter
    }
    // Keyed on Unit, so the catalog refreshes once each time this screen enters composition.
    LaunchedEffect(Unit) { viewModel.refreshCatalog() }
    // A resetKey of 0 does nothing. Only listState is scrolled, so in grid mode a reset leaves the
    // grid's position as it is.
    LaunchedEffect(resetKey) { if (resetKey > 0 && products.isNotEmpty()) scope.launch { scrollListToTop(listState) } }

    Column(Modifier.fillMaxSize()) {
        Column(Modifier.padding(horizontal = 12.dp)) {
            // While the catalog loads, the subtitle shows "Actualizando…" instead of the product
            // count.
            PhonePageHeader("Inventario", if (loading) "Actualizando…" else "${products.size} productos", "📦")
            OutlinedTextField(
                value = query,
                onValueChange = { viewModel.searchQuery.value = it },
                label = { Text("Buscar nombre o código") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                stockPresets.forEach { (label, value) ->
                    FilterChip(selected = stock == value, onClick = { viewModel.stockFilter.value = value }, label = { Text(label) })
                }
                // The label names the layout the tap switches to, not the current one.
                FilterChip(selected = grid.value, onClick = { grid.value = !grid.value }, label = { Text(if (grid.value) "Lista" else "Cuadrícula") })
            }
            // The category row is hidden when there are no categories. "Todas" clears the filter
            // by setting it to null.
            if (categories.isNotEmpty()) {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    FilterChip(selected = category == null, onClick = { viewModel.selectedCategory.value = null }, label = { Text("Todas") })
                    categories.forEach { c ->
                        FilterChip(selected = category == c.nombre, onClick = { viewModel.selectedCategory.value = c.nombre }, label = { Text(c.nombre) })
                    }
                }
            }
            // The location row works the same way: it is hidden when empty, and null means every
            // location.
            if (locations.isNotEmpty()) {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    FilterChip(selected = location == null, onClick = { viewModel.selectedLocation.value = null }, label = { Text("Toda ubicación") })
                    locations.forEach { l ->
                        FilterChip(selected = location == l.nombre, onClick = { viewModel.selectedLocation.value = l.nombre }, label = { Text(l.nombre) })
                    }
                }
            }
        }
        // One empty state covers both "no matches" and "catalog not downloaded yet", because the
        // list alone cannot tell them apart.
        if (products.isEmpty()) {
            AppEmptyState(Icons.Default.Inventory2, "Sin productos", "Nada coincide con la búsqueda o el catálogo aún no se descarga.")
        } else if (grid.value) {
            LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxSize()) {
                // Items are keyed by product id. Ids must be unique in the list, because lazy
                // layouts reject duplicate keys.
                items(products.size, key = { products[it].id }) { i ->
                    GridItemContent(i, products, money, baseUrl, onProductSelected, showBuy, imageRev)
                }
            }
        } else {
            // Only the list layout gets listState, which is why the resetKey scroll applies to
            // list mode only.
            LazyColumn(Modifier.fillMaxSize(), state = listState) {
                items(products.size, key = { products[it].id }) { i ->
                    ListItemContent(i, products, money, baseUrl, onProductSelected, showBuy, imageRev)
                }
            }
        }
    }
}

/**
 * Inventory tab (investor): own stock from the panel, filtered by [InvestorListFilter], with order
 * quantities into the cart (setInvestorCartQty), the photo viewer and [InvestorCalcularDialog].
 */
@Composable
internal fun InvestorStockScreen(viewModel: AdminViewModel, resetKey: Int) {
    // context is read here but not used in this composable's body.
    val context = LocalContext.current
    val panel by viewModel.investorPanel.collectAsState()
    val cart = viewModel.investorCart.collectAsState()
    val imageRev = viewModel.imageStoreRevision.collectAsState()
    // The screen opens on EN_PISO, the investor's items that are in stock.
    val filter = remember { mutableStateOf(InvestorListFilter.EN_PISO) }
    // photoItem, fichaItem and calcItem each open one overlay while non-null: the photo viewer,
    // the detail dialog and the calculator.
    val photoItem = remember { mutableStateOf<InvestorMobileStockItem?>(null) }
    val fichaItem = remember { mutableStateOf<InvestorMobileStockItem?>(null) }
    val calcItem = remember { mutableStateOf<InvestorMobileStockItem?>(null) }
    val sending = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val money = remember { dashboardMoney }
    // Not remembered, so the base URL is rebuilt on every recomposition.
    val baseUrl = viewModel.serverBaseUrl()
    // Runs on first composition and on every resetKey change, including a key of 0.
    LaunchedEffect(resetKey) { viewModel.loadInvestorPanel() }

    // A panel that is not loaded yet (null) gives an empty list, so every filter below shows zero
    // items.
    val all = panel?.productos.orEmpty()
    val items = when (filter.value) {
        // A null puedePedir counts as orderable; only an explicit false is left out.
        InvestorListFilter.PEDIR -> all.filter { it.puedePedir != false }
        // EN_PISO and AGOTADO split the investor's own items on piezas: more than 0 is in stock,
        // and 0 or below is out of stock.
        InvestorListFilter.EN_PISO -> all.filter { it.esDelInversor && it.piezas > 0 }
        InvestorListFilter.AGOTADO -> all.filter { it.esDelInversor && it.piezas <= 0 }
        InvestorListFilter.CATALOGO -> all
        // Creation dates are compared as text, and a missing date sorts as "" at the end. Only the
        // first 30 are kept.
        InvestorListFilter.NUEVAS -> all.sortedByDescending { it.fechaCreacion.orEmpty() }.take(30)
        // Items with no edit date are dropped before sorting, so EDITADAS can show fewer than 30
        // items.
        InvestorListFilter.EDITADAS -> all.filter { !it.fechaModificacion.isNullOrBlank() }.sortedByDescending { it.fechaModificacion.orEmpty() }.take(30)
    }
    // Order quantity controls appear only under PEDIR.
    val showOrder = filter.value == InvestorListFilter.PEDIR
    // The row renderer is built from this recomposition's items, and the LazyColumn below indexes
    // into that same list.
    val row = InvestorItemContent(items, baseUrl, money, showOrder, viewModel, imageRev, cart, photoItem, fichaItem, calcItem)

    Column(Modifier.fillMaxSize()) {
        Column(Modifier.padding(horizontal = 12.dp)) {
            PhonePageHeader("Mis existencias", "${items.size} productos", "📦")
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Chip labels come from the enum names, for example EN_PISO becomes "en piso".
                InvestorListFilter.entries.forEach { f ->
                    FilterChip(selected = filter.value == f, onClick = { filter.value = f }, label = { Text(f.name.replace('_', ' ').lowercase()) })
                }
            }
            // The send button appears only while the cart has lines. sending disables it until the
            // callback returns, which blocks double submits.
            if (cart.value.isNotEmpty()) {
                Button(
                    enabled = !sending.value,
                    onClick = {
                        sending.value = true
                        viewModel.sendInvestorOrder(cart.value) { ok, msg ->
                            sending.value = false
                            // The cart is cleared only on success, so a failed send keeps the
                            // quantities for another try. A null server message falls back to a
                            // fixed text.
                            if (ok) viewModel.clearInvestorCart()
                            viewModel.notifyUser(msg ?: if (ok) "Pedido enviado" else "No se envió")
                        }
                    },
                ) { Text("Enviar pedido (${cart.value.size})") }
            }
        }
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            // Rows have no key, so they are matched by position when the filter changes.
            items(items.size) { i -> row(this, i) }
        }
    }
    // Closing the viewer sets photoItem back to null, which removes the viewer.
    photoItem.value?.let { FullscreenImageViewer(it.resolveImageUrl(baseUrl), it.nombre) { photoItem.value = null } }
    fichaItem.value?.let { f ->
        AlertDialog(
            onDismissRequest = { fichaItem.value = null },
            confirmButton = { TextButton(onClick = { fichaItem.value = null }) { Text("Cerrar") } },
            title = { Text(f.nombre ?: "Producto") },
            text = {
                Column {
                    // Missing fields show as an empty code and a price of 0.
                    Text("Código: ${f.codigo.orEmpty()}")
                    Text("Piezas: ${formatQty(f.piezas)}")
                    Text("Precio: ${money.format(f.precioVenta ?: 0.0)}")
                    f.descripcion?.let { Text(it, fontSize = 12.sp) }
                }
            },
        )
    }
    // The investor's percentage comes from the panel first, then from its inversor. The 100% flag
    // counts as set if either place says true.
    calcItem.value?.let { c ->
        val pct = com.example.data.model.normalizarPorcentajeGanancia(
            panel?.porcentajeGanancia ?: panel?.inversor?.porcentajeGanancia,
            panel?.esCienPorciento == true || panel?.inversor?.esCienPorciento == true,
        )
        InvestorCalcularDialog(item = c, pctInversor = pct, money = money, onDismiss = { calcItem.value = null })
    }
}
