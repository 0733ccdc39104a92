/*
 * Shows the user's quotes in a Compose screen backed by AdminViewModel, loading the list whenever
 * the host value becomes non-blank. A picked PDF is read into bytes and sent for a preview, which
 * is kept in pending. The preview is then reviewed in ImportPdfReviewDialog and, on confirmation,
 * turned into a quote before the list is reloaded. Dialogs are drawn after the Scaffold and are
 * driven by nullable state (pending, detalle) or a flag (openNueva), so clearing that state closes
 * them. While showProvPedido is true, HojaPedidoProveedorScreen replaces the whole screen.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.CotizacionCliente
import com.example.data.model.CotizacionImportPdfResponse
import com.example.ui.theme.SilverMist
import com.example.ui.theme.SoftGold
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun CotizacionesScreen(
    viewModel: AdminViewModel,
    onBack: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so the es-MX currency formatter is built once and not again on every
    // recomposition; every amount on this screen goes through it.
    val currency = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    val isOnline by viewModel.isOnline.collectAsState()
    val host by viewModel.host.collectAsState()

    var items by remember { mutableStateOf<List<CotizacionCliente>>(emptyList()) }
    var isLoading by remember { mutableStateOf(false) }
    // A non-null value opens the detail dialog for that quote; tapping Cerrar or dismissing sets
    // it back to null.
    var detalle by remember { mutableStateOf<CotizacionCliente?>(null) }
    var openNueva by remember { mutableStateOf(false) }
    // Holds the server's preview of an imported PDF while it awaits review; a non-null value keeps
    // ImportPdfReviewDialog on screen.
    var pending by remember { mutableStateOf<CotizacionImportPdfResponse?>(null) }
    // True from the moment a picked file is being read until the preview call finishes; it
    // disables the import button so a second import cannot start meanwhile.
    var importing by remember { mutableStateOf(false) }
    var bottomSheet by remember { mutableIntStateOf(0) }
    var showProvPedido by remember { mutableStateOf(false) }

    // Reloads the quote list in the background.
    fun load() {
        // Runs on the screen's coroutine scope, so the load is cancelled if this composable leaves
        // the composition.
        scope.launch {
            isLoading = true
            // On a failed Result the previous items stay as they were and no message is shown.
            viewModel.cotizacionesList().onSuccess { items = it }
            // Cleared after either outcome of the Result, so the spinner row disappears even when
            // loading fails.
            isLoading = false
        }
    }

    // GetContent gives a null uri when the user cancels the picker; in that case nothing changes
    // and no import starts.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        scope.launch {
            importing = true
            // Reads the whole file into memory; an exception or a null stream both yield null, and
            // then no request is sent and only the importing flag is reset.
            val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            if (bytes != null) {
                // The upload always uses the same fixed file name, whatever the picked file was
                // called.
                val preview = viewModel.cotizacionesImportPdfMultipart(bytes, "cotizacion.pdf")
                // Success stores the preview, which opens the review dialog; failure shows a long
                // toast with the exception message or the Spanish fallback text.
                preview.fold(
                    onSuccess = { pending = it },
                    onFailure = { Toast.makeText(context, it.message ?: "No se pudo leer el PDF", Toast.LENGTH_LONG).show() }
                )
            }
            // Reset after every path, including unreadable files, so the import button is enabled
            // again.
            importing = false
        }
    }

    // Keyed on host, so the load reruns each time the host value changes; while it is blank no
    // request is made and the list stays as it is.
    LaunchedEffect(host) {
        if (host.isNotBlank()) load()
    }

    if (showProvPedido) {
        // Both callbacks only clear the flag, which brings back this screen on the next
        // recomposition.
        HojaPedidoProveedorScreen(
            viewModel = viewModel,
            onBack = { showProvPedido = false },
            onCotizaciones = { showProvPedido = false },
            onClose = onClose,
            modifier = modifier.fillMaxSize()
        )
        // Returning here skips the Scaffold and every dialog below. Any open dialog state is kept
        // and reappears once the sheet is closed.
        return
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            ) {
                if (onBack != null) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                    }
                }
                // The MIME filter limits the picker to PDFs; the result arrives in the picker
                // callback above.
                Button(onClick = { picker.launch("application/pdf") }, enabled = !importing) {
                    Icon(Icons.Default.Upload, contentDescription = "Cotización PDF")
                    Spacer(Modifier.width(8.dp))
                    Text("Importar PDF")
                }
            }
        },
        floatingActionButton = {
            if (host.isNotBlank()) {
                // The create button is offered only once a host is set, the same condition that
                // allows loading.
                FloatingActionButton(onClick = { openNueva = true }) {
                    Icon(Icons.Default.Add, contentDescription = "Generar cotización")
                }
            }
        },
        content = { pad ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(pad)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp)
            ) {
                // The progress row appears above the current list rather than replacing it, so
                // existing items stay visible during a reload.
                if (isLoading) {
                    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Actualizando…", style = MaterialTheme.typography.bodySmall, color = SoftGold)
                    }
                }
                Text("Mis cotizaciones", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                Text(
                    "Pide a ventas cotizaciones tuyas (anticipo, entrega). Se sincronizan con el admin.",
                    fontSize = 12.sp,
                    color = SilverMist
                )
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                    OutlinedButton(onClick = { showProvPedido = true }) {
                        Text("Hoja de pedido")
                    }
                }
                Spacer(Modifier.height(16.dp))
                // The empty state also shows during the first load and after a failed load,
                // because items starts empty and a failure leaves it unchanged.
                if (items.isEmpty()) {
                    Column(
                        modifier = Modifier.padding(vertical = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(Icons.Default.Upload, contentDescription = "Cotización PDF", modifier = Modifier.size(64.dp), tint = SilverMist.copy(0.3f))
                        Spacer(Modifier.height(12.dp))
                        Text("Sin cotizaciones todavía", fontSize = 16.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(4.dp))
                        Text("Importa un PDF o genera una nueva", fontSize = 12.sp, color = SilverMist)
                    }
                } else {
                    // Tapping a row stores that quote in detalle, which opens the detail dialog at
                    // the end of this function.
                    items.forEach { q ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable { detalle = q }) {
                            Column(Modifier.weight(1f)) {
                                Text(q.title, fontWeight = FontWeight.SemiBold)
                                Text(
                                    "${q.status} · ${currency.format(q.amount)}",
                                    fontSize = 12.sp,
                                    color = SilverMist
                                )
                                // The row is labelled as pending sync whenever idempotencyKey is
                                // non-null and not blank.
                                if (!q.idempotencyKey.isNullOrBlank()) {
                                    Text("Pendiente de sync", fontSize = 11.sp, color = SoftGold)
                                }
                            }
                        }
                    }
                }
                // Leaves 100dp below the last row so that it can scroll clear of the floating
                // button.
                Spacer(Modifier.height(100.dp))
            }
        }
    )

    pending?.let { resp ->
        ImportPdfReviewDialog(
            preview = resp,
            onDismiss = { pending = null },
            onConfirm = { adjusted, fb ->
                scope.launch {
                    // Only success closes the dialog and reloads the list; on failure the dialog
                    // stays open with the adjusted values and no message is shown.
                    viewModel.cotizacionesCreateFromPdfImport(adjusted, fb).onSuccess {
                        pending = null
                        load()
                    }
                }
            }
        )
    }

    if (openNueva) {
        // A successful save closes the dialog and reloads the list so the new quote appears.
        NuevaCotizacionDialog(
            viewModel = viewModel,
            onDismiss = { openNueva = false },
            onSaved = {
                openNueva = false
                load()
            }
        )
    }

    detalle?.let { c ->
        val pdfPath = viewModel.cotizacionPdfApiPath(c.id)
        AlertDialog(
            onDismissRequest = { detalle = null },
            confirmButton = {
                TextButton(onClick = { detalle = null }) {
                    Text("Cerrar")
                }
            },
            title = { Text(c.title) },
            text = {
                Column {
                    Text("${c.status} · ${currency.format(c.amount)}")
                    Spacer(Modifier.height(8.dp))
                    Text(pdfPath, fontSize = 12.sp, color = SilverMist)
                }
            }
        )
    }
}
