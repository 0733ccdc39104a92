package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.components.AppEmptyState
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineScope

/**
 * Screen body: a tab row, then either the supplier quotes tab (tab 1) or the client quotes list.
 */
@Composable
private fun CotizacionesScreenContent(
    model: AdminViewModel,
    tab: MutableIntState,
    serverAddress: State<String>,
    proveedorState: MutableState<com.example.ui.viewmodel.CotizacionProveedorParaComprar?>,
    scope: CoroutineScope,
    format: NumberFormat,
    loading: MutableState<Boolean>,
    refreshing: State<Boolean>,
    cotizaciones: MutableState<List<com.example.ui.viewmodel.CotizacionCliente>>,
    selectedCotizacion: MutableState<Int?>,
    padding: PaddingValues
) {
    Column(Modifier.fillMaxSize().padding(padding)) {
        TabRow(selectedTabIndex = tab.value) {
            Tab(
                selected = tab.value == 0,
                onClick = { tab.value = 0 },
                text = { Text("Cotizaciones Cliente") }
            )
            Tab(
                selected = tab.value == 1,
                onClick = { tab.value = 1 },
                text = { Text("Cotizaciones Proveedores") }
            )
        }

        // Any value other than 1, not just 0, shows the client tab.
        when (tab.value) {
            1 -> {
                // Connected only means an address is configured. Whether the server responds is
                // not checked here.
                val isConnected = serverAddress.value.isNotBlank()
                CotizacionesProveedoresTab(
                    repo = model,
                    isConnected = isConnected,
                    onProveedorClick = { onProveedorAction(proveedorState) },
                    modifier = Modifier.weight(1f)
                )
            }
            else -> {
                // weight(1f) gives this box the height left below the TabRow, so the LazyColumn
                // inside gets a bounded height.
                Box(
                    Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The branch order is the precedence: loading hides every other state,
                    // including a blank server address.
                    when {
                        loading.value -> {
                            Box(
                                Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) { CircularProgressIndicator() }
                        }
                        serverAddress.value.isBlank() -> {
                            AppEmptyState(
                                icon = Icons.Default.Refresh,
                                title = "Sin conexión al PC",
                                subtitle = "Configure el servidor en Más → Ajustes.",
                                modifier = Modifier.padding(24.dp)
                            )
                        }
                        // Reached only when not loading and the server address is set. An empty
                        // list with no refresh running is treated as an unreachable PC and offers
                        // a retry that reloads into the same states.
                        !refreshing.value && cotizaciones.value.isEmpty() -> {
                            AppEmptyState(
                                icon = Icons.Default.Refresh,
                                title = "Sin conexión",
                                subtitle = "No se pueden cargar cotizaciones hasta que el PC responda.",
                                modifier = Modifier.padding(24.dp),
                                actionLabel = "Reintentar",
                                onAction = { retryLoad(model, scope, loading, cotizaciones) }
                            )
                        }
                        // Reached only when the list is empty while a refresh is still running, so
                        // "Sin cotizaciones" shows during that refresh.
                        cotizaciones.value.isEmpty() -> {
                            AppEmptyState(
                                icon = Icons.Default.Add,
                                title = "Sin cotizaciones",
                                subtitle = "Pulse + para crear una al cliente.",
                                modifier = Modifier.padding(24.dp)
                            )
                        }
                        else -> {
                            LazyColumn(
                                contentPadding = PaddingValues(16.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Passes the LazyColumn's list scope so the helper can add items
                                // to this list.
                                cotizacionesList(cotizaciones, selectedCotizacion, format, this)
                            }
                        }
                    }
                }
            }
        }
    }
}
