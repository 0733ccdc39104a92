package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.CotizacionProveedorHistorial
import com.example.ui.components.AppEmptyState
import com.example.ui.components.TicketActionButtons
import com.example.ui.components.WhatsappTipoSharePanel
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun CotizacionesProveedoresTab(
    viewModel: AdminViewModel,
    hostConfigured: Boolean,
    onOpenHoja: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so one formatter is reused across recompositions; amounts use Mexican Spanish
    // currency formatting.
    val clp = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    var items by remember { mutableStateOf<List<CotizacionProveedorHistorial>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var selected by remember { mutableStateOf<CotizacionProveedorHistorial?>(null) }

    // Each call launches a new coroutine and replaces the whole list when the fetch returns;
    // overlapping refreshes are not cancelled, so the last to finish wins.
    fun load() {
        scope.launch {
            loading = true
            items = viewModel.fetchCotizacionesProveedorHistorial()
            loading = false
        }
    }

    // Keyed on hostConfigured, so the list loads on first composition when a host is already set
    // and again each time the flag turns true; it never loads while the flag is false.
    LaunchedEffect(hostConfigured) {
        if (hostConfigured) {
            load()
        }
    }

    Column(modifier = modifier.fillMaxSize()) {
        Text(
            text = "Solicitudes de precio o pedidos de compra al mayoreo. " +
                "Puede armar una hoja en el teléfono (aunque el código no esté en el catálogo); " +
                "el PDF lo genera el PC.",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Sheet creation is disabled until a server is configured, matching the hint shown
            // below.
            Button(onClick = onOpenHoja, enabled = hostConfigured) {
                Text("Armar cotización o pedido")
            }
            IconButton(onClick = { load() }) {
                Icon(Icons.Default.Refresh, contentDescription = "Actualizar")
            }
        }
        when {
            // Branch order matters: an unconfigured host shows this hint even while a load is
            // running or stale items remain, and the spinner hides the list until the fetch
            // finishes.
            !hostConfigured -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Configure el servidor en Ajustes", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            loading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            items.isEmpty() -> {
                AppEmptyState(
                    icon = Icons.Default.PictureAsPdf,
                    title = "Sin cotizaciones a proveedores",
                    subtitle = "Las solicitudes y pedidos de compra del PC aparecen aquí.",
                    modifier = Modifier.padding(24.dp),
                )
            }
            else -> {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keys come from the id, so the ids in one fetched list must be unique, since
                    // LazyColumn rejects duplicate keys.
                    items(items, key = { it.id }) { cot ->
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            onClick = { selected = cot },
                        ) {
                            Column(
                                modifier = Modifier.padding(12.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                Text(
                                    cot.proveedorNombre ?: "Proveedor",
                                    fontWeight = FontWeight.Bold,
                                )
                                // Only the exact value "pedido" counts as a purchase order; null
                                // or any other value is labelled as a price request.
                                val tipoLabel = if (cot.tipoDocumento == "pedido") "Pedido de compra" else "Solicitud de cotización"
                                // A null or blank folio falls back to the id, so id 42 shows
                                // "#42".
                                Text(
                                    "$tipoLabel · ${cot.folio?.takeIf { it.isNotBlank() } ?: "#${cot.id}"}",
                                    style = MaterialTheme.typography.labelMedium,
                                    color = MaterialTheme.colorScheme.primary,
                                )
                                // A null total formats as zero and a null count as 0; a null
                                // estado leaves the trailing separator with nothing after it.
                                Text(
                                    "${clp.format(cot.total ?: 0.0)} · ${cot.numProductos ?: 0} ítems · ${cot.estado ?: ""}",
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                // Only an explicit true counts as generated; null is treated as no
                                // PDF.
                                Text(
                                    if (cot.pdfGenerado == true) "PDF listo en servidor" else "Sin PDF — genere en PC",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = if (cot.pdfGenerado == true) {
                                        MaterialTheme.colorScheme.primary
                                    } else {
                                        MaterialTheme.colorScheme.error
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog is shown while a card is selected; closing or dismissing clears the selection.
    // Without a server path, the PDF path is built from the id, so id 42 gives
    // "/api/cotizaciones-proveedores/42/descargar-pdf".
    selected?.let { cot ->
        val pdfUrl = cot.pdfUrlPath
            ?: "/api/cotizaciones-proveedores/${cot.id}/descargar-pdf"
        // Same "pedido" rule as the card label, mapped to the WhatsApp message type; everything
        // else uses "cotizacion".
        val tipoWa = if (cot.tipoDocumento == "pedido") "pedido" else "cotizacion"
        AlertDialog(
            onDismissRequest = { selected = null },
            confirmButton = {
                TextButton(onClick = { selected = null }) { Text("Cerrar") }
            },
            title = { Text(cot.proveedorNombre ?: "Proveedor") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(
                        "• Cotización al proveedor = pedir precios.\n• Pedido = orden de compra confirmada.\nElija el mensaje según lo que envíe.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text("Folio: ${cot.folio ?: "—"}")
                    Text("Total ref.: ${clp.format(cot.total ?: 0.0)}")
                    // Only a warning: the print and share actions below stay available without a
                    // generated PDF.
                    if (cot.pdfGenerado != true) {
                        Text(
                            "Genere el PDF en el programa de PC antes de enviar.",
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    TicketActionButtons(
                        viewModel = viewModel,
                        ticketId = cot.id,
                        printer = null,
                        pdfPath = pdfUrl,
                        copiesKey = "cot_prov",
                    )
                    WhatsappTipoSharePanel(
                        viewModel = viewModel,
                        pdfPath = pdfUrl,
                        fileName = "cotizacion_prov_${cot.id}.pdf",
                        telefonoGuardado = cot.telefono,
                        defaultTipo = tipoWa,
                        // Prepares the message on the server; null (after a toast) when it fails.
                        sendLabel = { tipo ->
                            val resp = viewModel.prepararWhatsappCotizacionProveedor(
                                cot.id,
                                tipo,
                                cot.telefono,
                            )
                            if (resp?.success == true) {
                                (resp.mensaje ?: "") to resp.waUrl
                            } else {
                                // A null response and an unsuccessful one are handled the same
                                // way; the server's message is shown if present.
                                Toast.makeText(
                                    context,
                                    resp?.message ?: "No se pudo preparar",
                                    Toast.LENGTH_LONG,
                                ).show()
                                null
                            }
                        },
                    )
                }
            },
        )
    }
}
