/*
 * Runs a quotation module as a small state machine. An integer screen code picks between a
 * filterable list, one client's quotations and one quotation's detail, and the chosen client or id
 * lives in remembered state that the back actions clear when returning to the list. A separate
 * dialog collects the fields for a new quotation, and a tab row switches it between manual entry
 * and a PDF import. The import review dialog rebuilds an editable "code xquantity" text from the
 * parsed lines and marks which lines were matched.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.CotizacionCliente
import com.example.data.model.CotizacionImportPdfResponse
import com.example.data.model.CotizacionProducto
import com.example.ui.viewmodel.AdminViewModel

@Composable
fun CotizacionesScreen(
    model: AdminViewModel,
    onBack: () -> Unit,
    onNavigateHome: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var showNuevaDialog by remember { mutableStateOf(false) }
    // Holds LIST, CLIENT or DETAIL; any other value falls through to the list branch of the
    // content switch.
    var screen by remember { mutableIntStateOf(LIST) }
    // Zero stands for no selected quotation, and every exit from the detail resets it to 0.
    var cotizacionId by remember { mutableIntStateOf(0) }
    // Null means no state filter. It survives trips into the client and detail views and is
    // cleared only when leaving the module or going home.
    var estadoFiltro by remember { mutableStateOf<String?>(null) }
    // While set, the client's name wins as the header subtitle, even on the detail screen.
    var cliente by remember { mutableStateOf<CotizacionCliente?>(null) }

    // Nueva cotización
    var nTipoTexto by remember { mutableStateOf(true) }
    var nRznSoc by remember { mutableStateOf("") }
    var nRfcIgv by remember { mutableStateOf("") }
    var nDireccion by remember { mutableStateOf("") }
    var nContacto by remember { mutableStateOf("") }
    var nCelular by remember { mutableStateOf("") }
    // While this stays empty, CREAR is enabled only in text mode.
    var nProductos by remember { mutableStateOf<List<CotizacionProducto>>(emptyList()) }
    var nClienteEsVendedor by remember { mutableStateOf(false) }
    var cotizacionTab by remember { mutableIntStateOf(TAB_NUEVA) }
    var pdfText by remember { mutableStateOf("") }
    var importPdfResponse by remember { mutableStateOf<CotizacionImportPdfResponse?>(null) }

    // Restores every new-quotation field, including the selected tab and any import response, so a
    // reopened dialog starts on the Nueva tab with nothing carried over.
    fun resetNuevaCtz() {
        nTipoTexto = true
        nRznSoc = ""
        nRfcIgv = ""
        nDireccion = ""
        nContacto = ""
        nCelular = ""
        nProductos = emptyList()
        nClienteEsVendedor = false
        cotizacionTab = TAB_NUEVA
        pdfText = ""
        importPdfResponse = null
    }

    // System back moves up one level. Because the DETAIL branch also clears cliente, a detail
    // opened from a client's list returns to the main list, not to that client.
    BackHandler {
        when (screen) {
            LIST -> { resetNuevaCtz(); estadoFiltro = null; cliente = null; onBack() }
            DETAIL -> { screen = LIST; cliente = null; cotizacionId = 0 }
            CLIENT -> { screen = LIST; cliente = null }
        }
    }

    Column(modifier = modifier.fillMaxSize()) {
        // The subtitle falls back to the numeric id only on the detail screen; for example, id 42
        // with no client shows "42".
        ModuleHeader(
            title = "CTZ CLIENTE",
            subtitle = cliente?.nombre ?: if (screen == DETAIL) cotizacionId.toString() else null,
            showBack = true,
            showHome = true,
            onBack = {
                when (screen) {
                    // Clears both selections at once, so either sub-screen returns straight to the
                    // list.
                    CLIENT, DETAIL -> { screen = LIST; cliente = null; cotizacionId = 0 }
                    else           -> { resetNuevaCtz(); estadoFiltro = null; onBack() }
                }
            },
            onHome = { screen = LIST; estadoFiltro = null; onNavigateHome() },
        )

        Box(modifier = Modifier.fillMaxSize()) {
            when (screen) {
                DETAIL -> {
                    CotizacionDetailScreen(
                        cotizacionId = cotizacionId,
                        model = model,
                        onBack = { screen = LIST; cliente = null; cotizacionId = 0 },
                        onNavigateHome = { screen = LIST; onNavigateHome() },
                    )
                }
                CLIENT -> {
                    // If CLIENT is reached with a null client, the body stays empty under the
                    // header.
                    if (cliente != null) {
                        // Opening a quotation here keeps cliente set, so the detail header shows
                        // the client name rather than the id.
                        ClientCotizacionesScreen(
                            cliente = cliente!!,
                            model = model,
                            onBack = { screen = LIST; cliente = null },
                            onNavigateHome = { screen = LIST; cliente = null; onNavigateHome() },
                            onOpenCotizacion = { id -> cotizacionId = id; screen = DETAIL },
                        )
                    }
                }
                else -> {
                    // Ids arrive as strings. A non-numeric id such as "A7" becomes 0 and still
                    // switches to the detail screen.
                    CotizacionesContent(
                        model = model,
                        estadoFiltro = estadoFiltro,
                        onEstadoFiltroChange = { estadoFiltro = it },
                        canCreateCotizacion = canCreateCotizacion(),
                        onNuevaCotizacion = { showNuevaDialog = true },
                        onOpenCotizacion = { id -> cotizacionId = id.toIntOrNull() ?: 0; screen = DETAIL },
                        onOpenCliente = { c -> cliente = c; screen = CLIENT },
                    )
                }
            }
        }
    }

    // Closing the dialog by tapping outside it or by Cancelar resets the whole form.
    if (showNuevaDialog) {
        AlertDialog(
            onDismissRequest = { showNuevaDialog = false; resetNuevaCtz() },
            modifier = Modifier.fillMaxWidth(0.98f),
            title = { Text("Nueva Cotización") },
            text = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The tab constants are used directly as indices, so TAB_NUEVA and
                    // TAB_IMPORTAR_PDF must stay 0 and 1, in the same order as the Tab calls
                    // below.
                    TabRow(
                        selectedTabIndex = cotizacionTab,
                        containerColor = MaterialTheme.colorScheme.surface,
                    ) {
                        Tab(selected = cotizacionTab == TAB_NUEVA, onClick = { cotizacionTab = TAB_NUEVA }, text = { Text("Nueva") })
                        Tab(selected = cotizacionTab == TAB_IMPORTAR_PDF, onClick = { cotizacionTab = TAB_IMPORTAR_PDF }, text = { Text("Importar PDF") })
                    }
                    // The text/standard choice appears only on the Nueva tab.
                    if (cotizacionTab == TAB_NUEVA) {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            FilterChip(selected = nTipoTexto, onClick = { nTipoTexto = true }, label = { Text("Por texto") })
                            FilterChip(selected = !nTipoTexto, onClick = { nTipoTexto = false }, label = { Text("Estándar") })
                        }
                    }
                    // The checkbox shows on both tabs, so its copied values persist across tab
                    // switches.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = nClienteEsVendedor,
                            onCheckedChange = { checked ->
                                nClienteEsVendedor = checked
                                if (checked) {
                                    // Checking copies the account's display name into both
                                    // business name and contact, and its phone into celular; a
                                    // null account yields empty strings. Unchecking leaves the
                                    // copied values in place.
                                    val acc = model.userAccount
                                    nRznSoc = acc?.displayName() ?: ""
                                    nContacto = acc?.displayName() ?: ""
                                    nCelular = acc?.telefono ?: ""
                                }
                            },
                        )
                        Text("Cliente es el vendedor")
                    }
                    when (cotizacionTab) {
                        TAB_NUEVA -> {
                            OutlinedTextField(value = nRznSoc, onValueChange = { nRznSoc = it }, label = { Text("Razón Social (opcional)") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
                        }
                        // The import tab adds no input fields of its own here.
                        TAB_IMPORTAR_PDF -> { }
                    }
                }
            },
            confirmButton = {
                when (cotizacionTab) {
                    // The review dialog appears only once a response is stored. Its dismiss clears
                    // pdfText but leaves the response set, so the review stays shown while this
                    // tab is active.
                    TAB_IMPORTAR_PDF -> {
                        importPdfResponse?.let { response ->
                            ImportPdfReviewDialog(response = response, onDismiss = { pdfText = "" }, onConfirm = { _, origen -> })
                        }
                    }
                    else -> {
                        // Text mode enables the button even with no products; standard mode needs
                        // at least one product.
                        Button(onClick = { }, enabled = nProductos.isNotEmpty() || nTipoTexto, colors = ButtonDefaults.filledTonalButtonColors()) { Text("CREAR") }
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { showNuevaDialog = false; resetNuevaCtz() }) { Text("Cancelar") }
            },
        )
    }
}

@Composable
private fun ImportPdfReviewDialog(
    response: CotizacionImportPdfResponse,
    onDismiss: () -> Unit,
    onConfirm: (pdfText: String, origen: String) -> Unit,
) {
    // A response without data gives an empty list, which keeps Importar disabled.
    val lineas = response.data?.lineas_texto ?: emptyList()
    // Origin comes from the first line only. With no lines, or a first line without origin,
    // Importar does not call onConfirm.
    val origen = lineas.firstOrNull()?.origen ?: ""
    // Editable text with one "codigo xcantidad" entry per line read from the PDF
    var pdfText by remember(response) {
        // Keyed on the response, so a new response rebuilds the text and discards edits. Each line
        // uses codigo, then codigoPropio, then empty, and the quantity defaults to 1; for example,
        // null codigo, codigoPropio "P-10" and cantidad 2 give "P-10 x2".
        mutableStateOf(lineas.joinToString("\n") { l -> "${l.codigo ?: l.codigoPropio ?: ""} x${l.cantidad?.toInt() ?: 1}" })
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Revisar texto del PDF") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // On failure the server message is shown, with a generic text when it is null.
                if (!response.success) {
                    Text(response.message ?: "No se pudo leer el PDF", color = MaterialTheme.colorScheme.error)
                } else {
                    Text(
                        "Encontrados: ${response.encontrados ?: 0} de ${lineas.size} línea(s)",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Only the first 20 lines are listed, but the editable text still holds every
                // line; for example, 27 lines show 20 plus "… y 7 más".
                lineas.take(20).forEach { l ->
                    val ok = l.encontrado == true
                    // A line counts as found only when encontrado is exactly true; null or false
                    // shows "NO EN BD" in the error color.
                    Text("• ${l.codigo ?: l.codigoPropio ?: ""} x${l.cantidad?.toInt() ?: 1} — ${if (ok) l.nombre else "NO EN BD"}", color = if (ok) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                if (lineas.size > 20) Text("… y ${lineas.size - 20} más", style = MaterialTheme.typography.bodySmall)
                OutlinedTextField(value = pdfText, onValueChange = { pdfText = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Texto del PDF") })
            }
        },
        confirmButton = {
            TextButton(onClick = { if (pdfText.isNotBlank() && origen.isNotBlank()) { onConfirm(pdfText.trim(), origen) } }, enabled = response.success && lineas.isNotEmpty()) { Text("Importar") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar") }
        },
    )
}

/**
 * These codes are matched in the screen switches and back handlers above.
 */
private const val LIST = 0
private const val CLIENT = 1
private const val DETAIL = 2

/**
 * These indices double as TabRow positions.
 */
private const val TAB_NUEVA = 0
private const val TAB_IMPORTAR_PDF = 1
