/*
 * Shows a screen of client quotations: it loads them from the view model's repository into local
 * Compose state, lists them as cards, and opens dialogs to view, create or import quotations from
 * a PDF. All state lives in remember holders inside the composable, and the nested load function
 * is the shared path that refreshes the list and drives the loading spinner. Each of the four
 * dialogs is drawn after the main column, shown by its own holder, and closed by setting that
 * holder back to false or null. An import takes two steps: the PDF dialog hands its response to
 * the result dialog, which can then create a quotation from text and reload the list.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.CotizacionCliente
import com.example.data.model.CotizacionImportPdfResponse
import com.example.ui.components.TicketActionButtons
import com.example.ui.components.WhatsappTipoSharePanel
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.launch

@Composable
fun CotizacionesScreen(model: AdminViewModel) {
    // The scope belongs to this composable, so coroutines launched by load and by the dialog
    // callbacks are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val format = CurrencyFormatter.format
    val loading = remember { mutableStateOf(false) }
    val cotizaciones = remember { mutableStateOf(emptyList<CotizacionCliente>()) }
    val selected = remember { mutableStateOf<CotizacionCliente?>(null) }
    val addDialog = remember { mutableStateOf(false) }
    val importPdfResult = remember { mutableStateOf<CotizacionImportPdfResponse?>(null) }
    val tab = remember { mutableIntStateOf(0) }
    val importPdfDialog = remember { mutableStateOf(false) }
    // Both WhatsApp flags are held here and passed into the import result dialog, so their values
    // persist while that dialog is hidden and shown again, as long as this screen stays composed.
    val whatsappBusy = remember { mutableStateOf(false) }
    val whatsappLastWanSuccess = remember { mutableStateOf(false) }

    // Reloads the client quotations in the background
    fun load() {
        // Each call launches its own coroutine, so two quick reloads can overlap and whichever
        // finishes last sets the list.
        scope.launch {
            loading.value = true
            try {
                cotizaciones.value = model.repository.cotizacionesCliente()
            } finally {
                loading.value = false
            }
        }
    }

    // Keying on Unit runs the first load once, when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { load() }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        TabRow(selectedTabIndex = tab.intValue) {
            Tab(
                selected = tab.intValue == 0,
                onClick = { tab.intValue = 0 },
                text = { Text("Cotizaciones") }
            )
            Tab(
                selected = tab.intValue == 1,
                onClick = { tab.intValue = 1 },
                text = { Text("Pedidos") }
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Cotizaciones a clientes", fontWeight = FontWeight.Bold, color = Color.Black)
            Row {
                // Reload asks the model to sync server data and then refetches the list through
                // load.
                TextButton(
                    onClick = {
                        model.syncAllServerData()
                        load()
                    },
                    content = { Text("Recargar") }
                )
                // A Spacer with 4.dp padding on every side takes 8.dp of width between the
                // buttons.
                Spacer(Modifier.padding(4.dp))
                TextButton(
                    onClick = { importPdfDialog.value = true },
                    content = { Text("Importar PDF") }
                )
                Spacer(Modifier.padding(4.dp))
                Button(
                    onClick = { addDialog.value = true },
                    content = { Text("Nueva cotización") }
                )
            }
        }
        HorizontalDivider(modifier = Modifier.padding(top = 8.dp))

        // The spinner takes priority over the empty message, so "no quotations" only appears after
        // loading is false.
        if (loading.value) {
            CircularProgressIndicator(modifier = Modifier.padding(top = 12.dp).size(28.dp))
        } else if (cotizaciones.value.isEmpty()) {
            Text("Sin cotizaciones registradas", color = Color.DarkGray)
        } else {
            LazyColumn(
                contentPadding = PaddingValues(top = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The id key keeps each card tied to its quotation across reloads; lazy lists
                // require unique keys, so duplicate ids in the fetched list make it throw.
                items(cotizaciones.value, key = { it.id }) { cliente ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selected.value = cliente }
                    ) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            Text(cliente.numeroCotizacion ?: "Cotización a cliente", fontWeight = FontWeight.Bold)
                            Text("Cliente: ${cliente.cliente}")
                            // A missing total is shown as zero through the shared currency
                            // formatter, not left blank.
                            Text("Total: " + format.format(cliente.total ?: 0.0))
                        }
                    }
                }
            }
        }
    }

    // Copying the state into a local lets Kotlin smart-cast it to non-null for the dialog call.
    val importResultForPdf = importPdfResult.value
    if (importResultForPdf != null) {
        CotizacionImportResultDialog(
            model = model,
            resp = importResultForPdf,
            onDismiss = { importPdfResult.value = null },
            onCrearCotizacion = { cliente, texto ->
                scope.launch {
                    // The result dialog is cleared and the list reloaded only after creation
                    // returns; if creation throws, neither step runs and the dialog stays open.
                    model.crearCotizacionClienteDesdeTexto(cliente, texto)
                    importPdfResult.value = null
                    load()
                }
            },
            whatsappBusy = whatsappBusy,
            whatsappLastWanSuccess = whatsappLastWanSuccess,
        )
    }

    if (addDialog.value) {
        // On save, the form is closed first, then the list is reloaded and the user notified.
        FormularioCotizacionScreen(
            model = model,
            modifier = Modifier,
            onClose = { addDialog.value = false },
            onSave = {
                addDialog.value = false
                load()
                model.notifyUser("Cotización creada")
            }
        )
    }

    // Tapping a card stores it in selected; the confirm button is empty, so Cerrar or dismissing
    // the dialog are the only ways to clear it.
    selected.value?.let { cliente ->
        AlertDialog(
            onDismissRequest = { selected.value = null },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { selected.value = null }) { Text("Cerrar") }
            },
            title = { Text(cliente.numeroCotizacion ?: "Cotización a cliente") },
            text = {
                val ticket = "COTIZACIÓN A CLIENTE"
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        "Documento para el cliente:\n\u2022 Cotización = presupuesto de venta.\n\u2022 Pedido = confirmación de surtido (use \u00abPedido\u00bb si ya cerró la venta).",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text("Cliente: ${cliente.cliente}")
                    // A null phone number and a blank one both show as a dash.
                    Text("Tel.: ${cliente.telefono?.ifBlank { "\u2014" } ?: "\u2014"}")
                    Text("Total: " + format.format(cliente.total ?: 0.0))
                    // Only the first products are listed in the preview
                    cliente.productos?.take(8)?.forEach { producto ->
                        Text("\u2022 ${producto.displayNombre} x${producto.cantidad?.toInt() ?: 0}")
                    }
                    // Both panels get the same ticket label; the PDF to share is built only when
                    // requested, from this quotation's id and the document type the panel passes
                    // in.
                    TicketActionButtons(model, cliente.id, null, ticket, "cot_cli")
                    WhatsappTipoSharePanel(
                        model,
                        ticket,
                        "cotizacion_cli_${cliente.id}.pdf",
                        cliente.telefono,
                        tipo = "cotizacion",
                        generarPdf = { tipoDoc -> model.cotizacionClientePdf(cliente.id, tipoDoc) }
                    )
                }
            }
        )
    }

    if (importPdfDialog.value) {
        CotizacionImportPdfDialog(
            model = model,
            onDismiss = { importPdfDialog.value = false },
            onSuccess = { resp ->
                scope.launch {
                    model.syncAllServerData()
                    cotizaciones.value = model.repository.cotizacionesCliente()
                }
                importPdfDialog.value = false
                importPdfResult.value = resp
            },
        )
    }
}
