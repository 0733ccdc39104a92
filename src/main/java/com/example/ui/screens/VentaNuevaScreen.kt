/*
 * Shows a sale that was just recorded. Values from the optional event payload display immediately.
 * A keyed effect then loads the full ticket through the view model, and the loaded detail takes
 * priority over the payload. A second effect can prepare a WhatsApp message on start. The share
 * panel's callback writes the same whatsappUrl and mensajeWa state, so whichever runs last decides
 * what the message card shows. Export and sharing controls stay hidden until requested, and they
 * render only for positive sale ids.
 */
package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.MovilEvento
import com.example.data.model.MovilVentaTicketResponse
import com.example.ui.components.TicketActionButtons
import com.example.ui.components.WhatsappTipoSharePanel
import com.example.ui.theme.retailGreen
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale

/** Pantalla mostrada tras registrar una venta. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VentaNuevaScreen(
    viewModel: AdminViewModel,
    ventaId: Int,
    evento: MovilEvento? = null,
    openWhatsappOnStart: Boolean = false,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The Mexican Spanish currency formatter is remembered so it is built once, not on every
    // recomposition.
    val nf = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    val payload = evento?.payload
    var detalle by remember { mutableStateOf<MovilVentaTicketResponse?>(null) }
    // Keyed on ventaId and the payload path, so it resets when either changes. It starts from the
    // payload path, with a blank path kept as null. The fetch effect below may overwrite it with
    // the server's path.
    var htmlPath by remember(ventaId, payload?.ticketUrlPath) { mutableStateOf(payload?.ticketUrlPath?.takeIf { it.isNotBlank() }) }
    // Only the fetched detail supplies a PDF path. Until then it stays null and the export
    // fallbacks below apply.
    var pdfPath by remember(ventaId) { mutableStateOf<String?>(null) }
    // The button sets this to true, and nothing on this screen sets it back to false.
    var masOpcionesTicket by remember { mutableStateOf(false) }
    // Both the start effect and the share panel callback assign this and mensajeWa. A null result
    // from prepararWhatsappVenta clears both.
    var whatsappUrl by remember { mutableStateOf<String?>(null) }
    var mensajeWa by remember { mutableStateOf<String?>(null) }

    // Restarts whenever ventaId changes. Ids of zero or below skip the fetch and leave only
    // payload data. A blank path from the server never replaces an existing one.
    LaunchedEffect(ventaId) {
        if (ventaId > 0) {
            detalle = viewModel.fetchMovilVentaTicket(ventaId)
            detalle?.ticketUrlPath?.takeIf { it.isNotBlank() }?.let { htmlPath = it }
            detalle?.ticketPdfPath?.takeIf { it.isNotBlank() }?.let { pdfPath = it }
        }
    }
    // Runs only when the caller asked for WhatsApp on start. The base server URL has trailing
    // slashes trimmed, so a base ending in '/' is passed without it. The phone comes from the
    // payload only, because detalle may not be loaded yet.
    LaunchedEffect(openWhatsappOnStart, ventaId) {
        if (openWhatsappOnStart && ventaId > 0) {
            val hosting = viewModel.absoluteServerUrl("").trimEnd('/')
            val wa = viewModel.prepararWhatsappVenta(ventaId, hosting, payload?.whatsapp)
            whatsappUrl = wa?.waUrl
            mensajeWa = wa?.mensaje
        }
    }

    // Each field prefers the fetched detail and falls back to the payload. Product lines exist
    // only in the detail, so the list stays empty until the fetch returns data.
    val total = detalle?.total ?: payload?.total
    val cliente = detalle?.nombreCliente ?: payload?.nombreCliente
    val metodo = detalle?.metodoPago ?: payload?.metodoPago
    val lineas = detalle?.lineas.orEmpty()
    // A blank date counts as missing, so no empty date line is drawn.
    val fecha = detalle?.fecha?.takeIf { it.isNotBlank() }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Venta #$ventaId", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer
                )
            ) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.ReceiptLong, contentDescription = null, tint = retailGreen)
                        Spacer(Modifier.padding(6.dp))
                        Text("Registrada en caja", fontWeight = FontWeight.SemiBold)
                    }
                    // A missing total is formatted as zero currency rather than hiding the amount.
                    Text(
                        nf.format(total ?: 0.0),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Black,
                        color = retailGreen
                    )
                    if (!fecha.isNullOrBlank()) Text(fecha, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }

            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    if (!cliente.isNullOrBlank()) Text("Cliente: $cliente", fontWeight = FontWeight.Medium)
                    if (!metodo.isNullOrBlank()) Text("Pago: $metodo")
                    // This note comes only from the event payload. Without one, nothing is shown.
                    payload?.mensaje?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    if (lineas.isNotEmpty()) {
                        HorizontalDivider()
                        Text("Productos", fontWeight = FontWeight.SemiBold)
                        lineas.forEach { l ->
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                // Missing fields use defaults. For example, cantidad 2, unidad
                                // null and nombre "Pan" render as "2 pz · Pan". A line with no
                                // data at all reads "0 pz · Producto".
                                Text("${l.cantidad ?: 0} ${l.unidad ?: "pz"} · ${l.nombre ?: "Producto"}", modifier = Modifier.weight(1f), fontSize = 13.sp)
                                // A missing subtotal shows as zero currency.
                                Text(nf.format(l.subtotal ?: 0.0), fontWeight = FontWeight.Medium, fontSize = 13.sp)
                            }
                        }
                    }
                }
            }
            // The card appears only after a message has been prepared, either at start or through
            // the share panel.
            if (!mensajeWa.isNullOrBlank()) {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Mensaje listo para WhatsApp", fontWeight = FontWeight.SemiBold)
                        Text(mensajeWa ?: "", fontSize = 13.sp)
                        if (!whatsappUrl.isNullOrBlank()) {
                            // The button needs a non-blank URL, so a message without a link shows
                            // only its text.
                            Button(
                                onClick = {
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl)))
                                },
                                modifier = Modifier.fillMaxWidth()
                            ) { Text("Abrir WhatsApp") }
                        }
                    }
                }
            }

            Text(
                "El ticket queda aquí. HTML y PDF son para compartir o archivo.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )

            // The export section stays collapsed until tapped. If ventaId is not positive, tapping
            // leaves this slot empty.
            if (!masOpcionesTicket) {
                OutlinedButton(
                    onClick = { masOpcionesTicket = true },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Más opciones del ticket") }
            } else if (ventaId > 0) {
                Text("Exportar", fontWeight = FontWeight.SemiBold)
                TicketActionButtons(
                    viewModel = viewModel,
                    ventaId = ventaId,
                    htmlUrl = htmlPath,
                    pdfUrl = pdfPath,
                    filePrefix = "ticket",
                    modifier = Modifier.fillMaxWidth()
                )
                // The PDF path is chosen by fallback. An explicit PDF path wins. Otherwise the
                // HTML path has ".html" swapped for ".pdf", so "/t/12.html" becomes "/t/12.pdf".
                // With neither available, the view model's API path for the sale is used.
                val urlPdf = pdfPath ?: htmlPath?.replace(".html", ".pdf") ?: viewModel.ticketPdfApiPath(ventaId)
                // The HTML path uses the same fallback idea without any extension rewrite.
                val urlHtml = htmlPath ?: viewModel.ticketHtmlApiPath(ventaId)
                // The phone hint prefers the fetched detail's number and falls back to the
                // payload's. File names for both formats come from the view model so shared files
                // are named consistently.
                WhatsappTipoSharePanel(
                    viewModel = viewModel,
                    pdfApiPath = urlPdf,
                    pdfFileName = viewModel.nombreArchivoCompartir(ventaId, extension = "pdf"),
                    telefonoHint = detalle?.whatsapp ?: payload?.whatsapp,
                    htmlApiPath = urlHtml,
                    htmlFileName = viewModel.nombreArchivoCompartir(ventaId, extension = "html"),
                    initialTipo = "ticket",
                    // Prepara el mensaje de WhatsApp de la venta y guarda el enlace y el texto resultantes
                    onPrepareMessage = {
                        val wa = viewModel.prepararWhatsappVenta(
                            ventaId,
                            viewModel.absoluteServerUrl("").trimEnd('/'),
                            detalle?.whatsapp ?: payload?.whatsapp
                        )
                        whatsappUrl = wa?.waUrl
                        mensajeWa = wa?.mensaje
                        wa?.mensaje?.let { it to wa.waUrl }
                    },
                    buttonLabel = "Ticket: mensaje + PDF + HTML",
                    showTipo = false
                )
            }

            // Does the same thing as the top bar's back icon.
            TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) { Text("Volver") }
        }
    }
}
