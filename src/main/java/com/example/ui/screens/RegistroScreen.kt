/*
 * Runs a scan-count session called Registro. Codes arrive from the code field (a Bluetooth reader
 * or the keyboard) or from the camera overlay. addCode looks the code up, and addProduct asks the
 * view model to add it; a product that is already there opens a "sumar" dialog instead. The lines
 * live in the view model. This screen keeps only the check marks, the input mode used for scan
 * feedback and the dialog states. Undo notices for Registro come from the view model's shared
 * undoNotice flow through RegistroUndoNoticeCollector.
 */
package com.example.ui.screens

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.example.data.local.RegistroScanEntry
import com.example.data.model.Product
import com.example.data.model.ProductoProveedor
import com.example.ui.components.BarcodeScanOverlay
import com.example.ui.components.RetailTopBar
import com.example.ui.components.ScanFeedback
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.launch

/**
 * Shared icon slots for the minus, plus and delete buttons; delete uses the theme's error color.
 */
@Composable internal fun minusIcon() = Icon(Icons.Default.Remove, contentDescription = "Menos")
@Composable internal fun plusIcon() = Icon(Icons.Default.Add, contentDescription = "Más")
@Composable internal fun deleteIcon() = Icon(Icons.Default.Delete, contentDescription = "Quitar", tint = MaterialTheme.colorScheme.error)

/**
 * Any mode other than CAMERA gives Bluetooth feedback, so keyboard entry gets the same sound as
 * the reader.
 */
internal fun scanFeedbackMode(inputMode: MutableState<RegistroInputMode>): ScanFeedback.Mode =
    if (inputMode.value == RegistroInputMode.CAMERA) ScanFeedback.Mode.CAMERA else ScanFeedback.Mode.BLUETOOTH

/**
 * Registro: a scan-count session. Each scan (Bluetooth reader typing into the code field, or the
 * camera) adds a line; lines get ± and delete with undo, a supplier per line, and the session is
 * sent to the PC (all lines, or the checked ones) or shared as text.
 */
@Composable
fun RegistroScreen(viewModel: AdminViewModel, onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val entries by viewModel.registroEntries.collectAsState()
    val canUndo by viewModel.registroCanUndo.collectAsState()
    // Entry id to checked flag. Keys can outlive their entries, which is why checkedIds below
    // intersects them with the current lines.
    val selectedIds = remember { mutableStateMapOf<Long, Boolean>() }
    val detailEntry = remember { mutableStateOf<RegistroScanEntry?>(null) }
    val pendingDeleteEntry = remember { mutableStateOf<RegistroScanEntry?>(null) }
    val pendingDuplicate = remember { mutableStateOf<Product?>(null) }
    // Holds the last input path used, and picks the feedback mode for the next successful add.
    val inputMode = remember { mutableStateOf(RegistroInputMode.BLUETOOTH) }
    var code by remember { mutableStateOf("") }
    var showScan by remember { mutableStateOf(false) }
    var sending by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }

    // Collects for as long as the screen stays composed. The collector shows only notices marked
    // forRegistro.
    LaunchedEffect(Unit) { viewModel.undoNotice.collect(RegistroUndoNoticeCollector(snackbar, viewModel)) }

    // addToRegistro returning false means the product is already listed. The success sound is
    // skipped then, and the duplicate dialog opens.
    fun addProduct(p: Product) {
        scope.launch {
            if (viewModel.addToRegistro(p)) ScanFeedback.onScanSuccess(context, scanFeedbackMode(inputMode))
            else pendingDuplicate.value = p
        }
    }

    // Whitespace is trimmed and a blank code is ignored. Only this exact code is looked up, with
    // no variant expansion.
    fun addCode(raw: String) {
        val c = raw.trim()
        if (c.isEmpty()) return
        scope.launch {
            val p = viewModel.findProductByBarcode(c)
            if (p == null) {
                ScanFeedback.onScanError(context)
                viewModel.notifyUser("No está en el catálogo: $c")
            } else addProduct(p)
        }
    }

    // The overlay replaces the whole screen, and the return skips the Scaffold and the dialogs.
    // When the overlay already resolved a product, the catalog lookup is skipped.
    if (showScan) {
        BarcodeScanOverlay(viewModel, "Registro", "Apunte al código del producto", onClose = { showScan = false }) { c, p ->
            inputMode.value = RegistroInputMode.CAMERA
            if (p != null) addProduct(p) else addCode(c)
        }
        return
    }

    val checkedIds = selectedIds.filterValues { it }.keys.intersect(entries.map { it.id }.toSet())
    // The unit total counts every line as at least 1, so quantities 0 and 3 show "4 und.".
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbar) },
        topBar = {
            RetailTopBar("Registro", "${entries.size} línea(s) · ${entries.sumOf { it.cantidad.coerceAtLeast(1) }} und.", onBack) {
                // Undo shows only while the view model reports something to undo.
                if (canUndo) IconButton(onClick = { viewModel.undoRegistro() }) { Icon(Icons.AutoMirrored.Filled.Undo, "Deshacer") }
                IconButton(onClick = { showScan = true }) { Icon(Icons.Default.CameraAlt, "Escanear") }
                // An empty share text shows a notice instead of opening the chooser.
                IconButton(onClick = {
                    val text = viewModel.buildRegistroShareText(entries)
                    if (text.isBlank()) viewModel.notifyUser("El registro está vacío")
                    else context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), "Compartir registro"))
                }) { Icon(Icons.Default.Share, "Compartir") }
                // Starting a new session also clears the check marks, so none carry over to the
                // new lines.
                IconButton(onClick = { viewModel.nuevaSesionRegistro(); selectedIds.clear() }) { Icon(Icons.Default.PlaylistAdd, "Nueva sesión") }
            }
        },
        bottomBar = {
            Button(
                onClick = {
                    sending = true
                    viewModel.exportRegistroToPc(checkedIds.ifEmpty { null }, true) { _, msg ->
                        sending = false
                        // The callback's success flag is ignored; the message is shown either way.
                        // Passing null instead of an empty set sends every line.
                        viewModel.notifyUser(msg)
                    }
                },
                enabled = !sending && entries.isNotEmpty(),
                modifier = Modifier.fillMaxWidth().padding(12.dp),
            ) { Text(if (checkedIds.isEmpty()) "Enviar registro a PC" else "Enviar ${checkedIds.size} marcadas a PC") }
        },
    ) { inner ->
        Column(Modifier.fillMaxSize().padding(inner)) {
            // Both paths, a trailing newline or the Done key, submit the text and clear the field,
            // so the next scan starts empty.
            OutlinedTextField(
                value = code,
                onValueChange = { v ->
                    // A Bluetooth reader types the code and then Enter.
                    if (v.endsWith("\n")) { inputMode.value = RegistroInputMode.BLUETOOTH; addCode(v); code = "" } else code = v
                },
                label = { Text("Código (lector o teclado)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { inputMode.value = RegistroInputMode.BLUETOOTH; addCode(code); code = "" }),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
            )
            // The hint sits above the still empty list, so the field stays usable.
            if (entries.isEmpty()) {
                Text("Escanee productos para contarlos.", Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The list's builder runs at measure time: it reads the same rows the item holds, not the newer state.
            val rows = entries
            // The item renderer gets the same rows snapshot as the key function below, so index i
            // means the same line in both.
            val item = RegistroItemContent(rows, selectedIds, detailEntry, viewModel, pendingDeleteEntry)
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Keyed by entry id, so check marks and scroll follow a line when others are
                // removed.
                items(rows.size, key = { rows[it].id }) { i -> item(this, i) }
            }
        }
    }

    // The line is removed only on "Quitar". Dismissing or cancelling just closes the dialog.
    pendingDeleteEntry.value?.let { e ->
        AlertDialog(
            onDismissRequest = { pendingDeleteEntry.value = null },
            title = { Text("Quitar línea") },
            text = { Text("¿Quitar «${e.nombre}» del registro?") },
            confirmButton = { TextButton(onClick = { viewModel.removeRegistroEntry(e.id); pendingDeleteEntry.value = null }) { Text("Quitar") } },
            dismissButton = { TextButton(onClick = { pendingDeleteEntry.value = null }) { Text("Cancelar") } },
        )
    }
    // "Sumar" does not clear pendingDuplicate here; it hands that state to addProductToRegistro
    // along with the input mode.
    pendingDuplicate.value?.let { p ->
        AlertDialog(
            onDismissRequest = { pendingDuplicate.value = null },
            title = { Text("Ya está en el registro") },
            text = { Text("«${p.nombre}» ya se escaneó. ¿Sumar uno más?") },
            confirmButton = { TextButton(onClick = { scope.launch { addProductToRegistro(viewModel, p, context, inputMode, pendingDuplicate) } }) { Text("Sumar") } },
            dismissButton = { TextButton(onClick = { pendingDuplicate.value = null }) { Text("No") } },
        )
    }
    // The supplier list is remembered per productId and refetched when a different line opens.
    detailEntry.value?.let { e ->
        val proveedores = remember(e.productId) { mutableStateListOf<ProductoProveedor>() }
        // The list is cleared before the fetch, so a previous product's suppliers never show under
        // this one.
        LaunchedEffect(e.productId) { proveedores.clear(); proveedores.addAll(viewModel.fetchProveedoresProducto(e.productId)) }
        AlertDialog(
            onDismissRequest = { detailEntry.value = null },
            title = { Text(e.nombre) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Proveedor: ${e.proveedorNombre ?: "—"}")
                    // The same line also shows while the fetch is still running, because the list
                    // is empty until it returns.
                    if (proveedores.isEmpty()) Text("Sin otros proveedores en el PC", style = MaterialTheme.typography.bodySmall)
                    // Tapping a supplier assigns it to this line and closes the dialog.
                    proveedores.forEach { pv ->
                        Text(
                            "${pv.proveedorNombre ?: "Proveedor ${pv.proveedorId}"} · ${pv.codigoProveedor ?: "—"}",
                            Modifier.fillMaxWidth().clickable { viewModel.updateRegistroProveedor(e.id, pv); detailEntry.value = null }.padding(8.dp),
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            },
            confirmButton = { TextButton(onClick = { detailEntry.value = null }) { Text("Cerrar") } },
        )
    }
}
