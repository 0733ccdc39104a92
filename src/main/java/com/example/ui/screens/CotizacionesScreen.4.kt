/*
 * Shows the dialog for creating a new quote (cotización), holding every form field in remembered
 * Compose state. On first composition it fetches a proposed quote number from the model. "Crear"
 * sets tieneCambios and launches guardarCotizacion in the dialog's coroutine scope. While
 * tieneCambios is set, both an outside tap and "Cancelar" are ignored. The flag is cleared when
 * the save finishes, and onConfirm is called only on success.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.CotizacionProducto
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.launch

@Composable
private fun NuevaCotizacionDialog(
    model: AdminViewModel,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit) {
    // The scope belongs to this dialog's composition, so a save still running is cancelled if the
    // dialog leaves composition.
    val scope = rememberCoroutineScope()
    // Tab index from 0 to 2, matching the Información, Productos and Totales tabs below.
    var tab by remember { mutableIntStateOf(0) }
    var numero by remember { mutableStateOf("") }
    var clienteStr by remember { mutableStateOf("") }
    var vigencia by remember { mutableStateOf("") }
    var notas by remember { mutableStateOf("") }
    var qty by remember { mutableStateOf("1") }
    var desc by remember { mutableStateOf("") }
    var items by remember { mutableStateOf(listOf<CotizacionProducto>()) }
    var q by remember { mutableStateOf("") }
    var sel by remember { mutableStateOf<String?>(null) }
    // Set when the save starts and cleared on either result, so it marks a save in progress.
    var tieneCambios by remember { mutableStateOf(false) }

    // Generate quote number when dialog opens
    LaunchedEffect(Unit) {
        // If the model returns null, the number field stays empty. The Unit key runs this once
        // each time the dialog enters composition.
        numero = model.generarNumeroCotizacion() ?: ""
    }

    // Subtotal, 16% tax and total; a missing quantity counts as 1, a missing price falls back to the sale price
    fun totales(productos: List<CotizacionProducto>): Triple<Double, Double, Double> {
        // For example, 2 units at precio 50, plus an item with no quantity, no precio and
        // precioVenta 30, gives subtotal 130, tax 20.8 and total 150.8.
        val st = productos.sumOf { (it.cantidad ?: 1.0) * (it.precio ?: it.precioVenta ?: 0.0) }
        val iv = st * 0.16
        val t = st + iv
        return Triple(st, iv, t)
    }

    // The dialog cannot be dismissed while tieneCambios is set
    val safeDismiss = remember(onDismiss) {
        {
            // The state is read when the lambda runs, so remembering it by onDismiss alone still
            // sees the current flag.
            if (!tieneCambios) onDismiss()
        }
    }

    AlertDialog(
        onDismissRequest = safeDismiss,
        confirmButton = {
            Button(
                enabled = clienteStr.isNotBlank() || items.isNotEmpty(),
                onClick = {
                    tieneCambios = true
                    scope.launch {
                        // A blank or non-numeric vigencia is sent as 0. clienteId is always null
                        // here, so only the typed client text is saved.
                        val r = model.guardarCotizacion(
                            numero = numero,
                            cliente = clienteStr,
                            clienteId = null,
                            vigencia = vigencia.toIntOrNull() ?: 0,
                            notas = notas,
                            items = items
                        )
                        r.onSuccess {
                            // Cleared before onConfirm so the dialog can close again. A failed
                            // save clears it as well.
                            tieneCambios = false
                            onConfirm()
                        }
                        // After a failure the dialog stays open with its entries kept, so the user
                        // can retry or cancel.
                        r.onFailure {
                            tieneCambios = false
                        }
                    }
                }
            ) { Text("Crear") }
        },
        dismissButton = { TextButton(onClick = { if (!tieneCambios) onDismiss() }) { Text("Cancelar") } },
        title = { Text("Nueva Cotización") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each tab only changes the index.
                TabRow(selectedTabIndex = tab) {
                    Tab(selected = tab == 0, onClick = { tab = 0 }) { Text("Información", modifier = Modifier.padding(16.dp)) }
                    Tab(selected = tab == 1, onClick = { tab = 1 }) { Text("Productos", modifier = Modifier.padding(16.dp)) }
                    Tab(selected = tab == 2, onClick = { tab = 2 }) { Text("Totales", modifier = Modifier.padding(16.dp)) }
                }
            }
        }
    )
}
