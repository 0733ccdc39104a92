/*
 * Shows the day's shelf-restocking route fetched from AdminViewModel, and hides the items the user
 * has already handled today. The ids of handled products are kept as a Set in Compose state. They
 * are also written to SharedPreferences under a key built from the date, so they survive leaving
 * the screen. An item is marked either by scanning its barcode in BarcodeScanOverlay or with the
 * per-row button, and both paths add the id and persist it at once. The list shown is the fetched
 * items minus that set, and a loading or empty state is chosen before the list.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.AdminApplication
import com.example.data.model.Product
import com.example.data.model.RutaReposicionItem
import com.example.ui.components.AppEmptyState
import com.example.ui.components.BarcodeScanOverlay
import com.example.ui.theme.retailDanger
import com.example.ui.theme.retailWarn
import com.example.ui.viewmodel.AdminViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RutaReposicionScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    onOpenProduct: (Product) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val prefs = AdminApplication.sharedPreferences
    // Eight-digit year-month-day string used to build the preferences key. Because remember has no
    // keys, the value is fixed for the life of this composition, so the key stays the one computed
    // when the screen was first composed.
    val today = remember { SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()) }

    val rutaItems = remember { mutableStateOf<List<RutaReposicionItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val showScanner = remember { mutableStateOf(false) }
    // IDs ya atendidos hoy (persistidos en SharedPreferences por día)
    val vistos = remember {
        // The stored value is a comma-joined list of ints. Pieces that fail toIntOrNull are
        // dropped, including the single piece produced when the key is missing, so the starting
        // set can be empty.
        mutableStateOf(
            prefs.getString("ruta_vistos_$today", "").orEmpty()
                .split(",").mapNotNull { it.toIntOrNull() }.toSet()
        )
    }

    fun persistVistos() {
        // Rewrites the whole set under today's key, and apply() writes it asynchronously. Callers
        // assign vistos.value first, because this reads the current value.
        prefs.edit().putString("ruta_vistos_$today", vistos.value.joinToString(",")).apply()
    }

    // Shows the spinner while the view-model fetch suspends, then replaces the list wholesale with
    // its result.
    suspend fun refresh() {
        loading.value = true
        rutaItems.value = viewModel.fetchRutaReposicion()
        loading.value = false
    }

    // Runs once when the screen enters composition. The fetch is launched on the remembered scope,
    // the same one the refresh button uses.
    LaunchedEffect(Unit) { scope.launch { refresh() } }

    // Recomputed when the list or the set size changes. The set is only ever added to here, so a
    // new id always changes its size. A null id is compared as 0. Example: route ids 5, 7 and 9
    // with vistos {7} leave pendientes holding 5 and 9.
    val pendientes = remember(rutaItems.value, vistos.value.size) {
        rutaItems.value.filter { (it.id ?: 0) !in vistos.value }
    }

    // While scanning, the overlay replaces the whole screen. The early return skips the Scaffold,
    // and the remembered state above is kept for when the overlay closes.
    if (showScanner.value) {
        BarcodeScanOverlay(
            viewModel = viewModel,
            title = "Reposición",
            hint = "Escanee el producto del pasillo",
            onClose = { showScanner.value = false },
            onHit = { _, p ->
                if (p == null) {
                    // An unknown barcode leaves the scanner open so the user can try again.
                    Toast.makeText(context, "No está en catálogo", Toast.LENGTH_SHORT).show()
                } else {
                    // A scanned product is marked as seen even if it is not on the route, and it
                    // then counts toward the "ya vistos" total.
                    vistos.value = vistos.value + p.id
                    persistVistos()
                    showScanner.value = false
                    onOpenProduct(p)
                }
            }
        )
        return
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Ruta de Reposición") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Regresar")
                    }
                },
                actions = {
                    IconButton(onClick = { showScanner.value = true }) {
                        Icon(Icons.Default.QrCodeScanner, contentDescription = "Escanear")
                    }
                    IconButton(onClick = { scope.launch { refresh() } }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Refrescar")
                    }
                }
            )
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            Text(
                text = "${pendientes.size} por ver · ${vistos.value.size} ya vistos hoy. Ordenados por ubicación.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
            // Loading is checked first, so the empty state is not shown while a refresh is in
            // progress.
            when {
                loading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                pendientes.isEmpty() -> AppEmptyState(
                    icon = Icons.Default.Check,
                    title = "Nada pendiente",
                    subtitle = "La tienda está al día en reposición por ubicación.",
                    modifier = Modifier.padding(24.dp)
                )
                else -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Uses the item's position as the key when the id is null.
                    itemsIndexed(pendientes, key = { index, it -> it.id ?: "sin_id_$index" }) { _, item ->
                        Card(Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(
                                    text = item.ubicacion?.takeIf { it.isNotBlank() } ?: "Sin ubicación",
                                    style = MaterialTheme.typography.labelMedium,
                                    color = MaterialTheme.colorScheme.primary
                                )
                                Text(item.nombre ?: "Producto", fontWeight = FontWeight.SemiBold)
                                // Any motivo other than "agotado" or "bajo", including null, is
                                // labelled as sold today.
                                val motivoLabel = when (item.motivo) {
                                    "agotado" -> "Agotado"
                                    "bajo" -> "Stock bajo"
                                    else -> "Se vendió hoy"
                                }
                                // Only "agotado" gets the danger colour; every other motivo uses
                                // the warning colour.
                                val motivoColor = if (item.motivo == "agotado") retailDanger else retailWarn
                                // Stock and today's sales are shown through toInt(), and a null
                                // stock shows as 0. The sales suffix appears only when the value
                                // is above zero. Example: motivo "bajo" with stock 4 and sales 2
                                // reads "Stock bajo · 4 pz · vendió 2 hoy"; with sales 0 it ends
                                // after "4 pz".
                                Text(
                                    text = "$motivoLabel · ${item.stock?.toInt() ?: 0} pz" +
                                            (item.vendidoHoy?.takeIf { it > 0 }?.let { " · vendió ${it.toInt()} hoy" } ?: ""),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = motivoColor
                                )
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // Rows without an id cannot be marked. Marking an item drops
                                    // its row on the next recomposition, through pendientes.
                                    TextButton(onClick = {
                                        item.id?.let { vistos.value = vistos.value + it; persistVistos() }
                                    }) { Text("Ya reenvasé") }
                                    TextButton(onClick = {
                                        val id = item.id
                                        if (id != null) {
                                            // Builds a Product from the route row's own fields,
                                            // and a missing name becomes an empty string. A row
                                            // without an id does nothing when tapped.
                                            onOpenProduct(
                                                Product(
                                                    id = id,
                                                    nombre = item.nombre.orEmpty(),
                                                    codigoPropio = item.codigoPropio,
                                                    codigoProveedor = item.codigoProveedor,
                                                    stockActual = item.stock,
                                                    stockMinimo = item.stockMinimo,
                                                    ubicacion = item.ubicacion
                                                )
                                            )
                                        }
                                    }) { Text("Abrir") }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
