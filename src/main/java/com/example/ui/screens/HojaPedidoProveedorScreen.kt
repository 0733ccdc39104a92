/*
 * Edits the supplier order sheet and turns it into exports or a PC quote. The screen copies the
 * view model's sheet rows once into a local snapshot list, and each HojaLineRow edits its own line
 * in place by uid. The list is handed to PersistSheetDisposable, while persistSheet writes rows
 * back with the prices the sheet never edits. The CSV, PDF and quote buttons first record the
 * filled lines' codes and pieces, then launch their helper with the shared generating flag. After
 * a quote is created, a dialog offers to open WhatsApp for the supplier.
 */
package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.data.model.ProveedorItem
import com.example.ui.components.RetailTopBar
import com.example.ui.util.RhoexSheetLine
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Writes the sheet back to the view model's order sheet (the cart reads the same rows). */
internal fun persistSheet(viewModel: AdminViewModel, rows: SnapshotStateList<HojaLine>) {
    // Old rows looked up by uid keep each line's price and originalPrecioCompra, which the sheet
    // does not edit; a new uid gets null for both.
    val old = viewModel.rhoexRows.value.associateBy { it.uid }
    viewModel.replaceRhoexRows(
        rows.filter { it.codigo.isNotBlank() || it.nombre.isNotBlank() }.map { l ->
            RhoexSheetLine(l.uid, l.codigo, l.nombre, l.pz, l.via, old[l.uid]?.precio, l.productId, old[l.uid]?.originalPrecioCompra)
        },
    )
}

/**
 * Hoja de pedido a proveedor: code / name / pieces lines on the shared order sheet, with the PC's
 * hints (suggested pieces, "already ordered" or low-stock alerts), export to CSV or PDF, and the
 * supplier quote PDF made on the PC, then sent by WhatsApp.
 */
@Composable
fun HojaPedidoProveedorScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    onCreated: () -> Unit,
    onOpenOcr: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Seeded once from the view model; later changes to rhoexRows are not picked up while this
    // screen stays composed.
    val rows = remember {
        mutableStateListOf<HojaLine>().apply {
            addAll(viewModel.rhoexRows.value.map { HojaLine(uid = it.uid, codigo = it.codigo, nombre = it.nombre, pz = it.pz, via = it.tipo, productId = it.productId) })
        }
    }
    DisposableEffect(Unit) { PersistSheetDisposable(viewModel, rows) }
    val proveedores = remember { mutableStateListOf<ProveedorItem>() }
    var sel by remember { mutableStateOf<ProveedorItem?>(null) }
    var menu by remember { mutableStateOf(false) }
    val generating = remember { mutableStateOf(false) }
    val createdPhone = remember { mutableStateOf<String?>(null) }
    val createdId = remember { mutableStateOf<Int?>(null) }
    // Loaded once, and the list is appended to, not replaced.
    LaunchedEffect(Unit) { proveedores.addAll(viewModel.fetchProveedores()) }

    // Recomputed on every recomposition, so the line count and button states follow the edits.
    val filled = rows.filter { it.codigo.isNotBlank() || it.nombre.isNotBlank() }
    val titulo = sel?.nombre ?: "Hoja de pedido"
    // Pieces parse as a number and are truncated: "2.7" records 2, "abc" drops the line, and a
    // line with a blank code is dropped even when it has a name.
    fun recordar() = viewModel.recordarHojaPedidoLineas(filled.mapNotNull { l -> l.pz.toDoubleOrNull()?.toInt()?.let { l.codigo to it } }.filter { it.first.isNotBlank() })

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            RetailTopBar("Hoja de pedido", "${filled.size} línea(s) · ${sel?.nombre ?: "sin proveedor"}", onBack) {
                IconButton(onClick = onOpenOcr) { Icon(Icons.Default.CameraAlt, "Leer etiqueta") }
            }
        },
        bottomBar = {
            Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // generating is set and the lines are recorded synchronously before the
                    // coroutine starts. The three actions share this flag, so while one runs all
                    // of them are disabled.
                    OutlinedButton(
                        onClick = { generating.value = true; recordar(); scope.launch { shareCsvHoja(context, viewModel, titulo, filled, generating) } },
                        enabled = !generating.value && filled.isNotEmpty(),
                        modifier = Modifier.weight(1f),
                    ) { Text("Excel (CSV)") }
                    OutlinedButton(
                        onClick = { generating.value = true; recordar(); scope.launch { sharePdfHoja(context, viewModel, titulo, filled, generating) } },
                        enabled = !generating.value && filled.isNotEmpty(),
                        modifier = Modifier.weight(1f),
                    ) { Text("PDF") }
                }
                // Without a supplier it only notifies the user and returns, leaving generating
                // untouched.
                Button(
                    onClick = {
                        val s = sel
                        if (s == null) { viewModel.notifyUser("Elija el proveedor"); return@Button }
                        generating.value = true
                        recordar()
                        scope.launch { crearCotizacionProveedor(filled, viewModel, s.id, s, onCreated, generating, createdPhone, createdId) }
                    },
                    enabled = !generating.value && filled.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(if (generating.value) "Generando…" else "Crear cotización PDF en PC") }
            }
        },
    ) { inner ->
        LazyColumn(Modifier.fillMaxSize().padding(inner), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The supplier picker; choosing an entry sets sel, which names the top bar, the export
            // title and the quote.
            item {
                OutlinedButton(onClick = { menu = true }, modifier = Modifier.fillMaxWidth()) { Text("Proveedor: ${sel?.nombre ?: "elegir"}") }
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    proveedores.forEach { p -> DropdownMenuItem(text = { Text(p.nombre) }, onClick = { sel = p; menu = false }) }
                }
            }
            // Keyed by uid, so a line keeps its state and its pending lookup when lines above it
            // are removed; the index only numbers the label.
            itemsIndexed(rows, key = { _, l -> l.uid }) { i, l ->
                HojaLineRow(viewModel, rows, i, l)
            }
            item {
                // New lines take their uid from nextRhoexUid, the same source the persisted rows
                // are matched by.
                TextButton(onClick = { rows.add(HojaLine(uid = viewModel.nextRhoexUid())) }) {
                    Icon(Icons.Default.Add, null); Text("Agregar línea")
                }
            }
        }
    }

    // The dialog shows while createdId holds a quote id; each way out clears it and calls
    // onCreated.
    createdId.value?.let { cid ->
        AlertDialog(
            onDismissRequest = { createdId.value = null; onCreated() },
            title = { Text("Cotización creada en PC") },
            text = { Text("Cotización #$cid lista. ¿Enviarla al proveedor por WhatsApp?") },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // Asks the PC for a WhatsApp link of type "cotizacion" to the phone kept
                        // in createdPhone.
                        val r = viewModel.prepararWhatsappCotizacionProveedor(cid, "cotizacion", createdPhone.value)
                        val url = r?.waUrl
                        // The link opens only on success with a non-blank URL; otherwise the PC's
                        // message, or a hint to check the supplier's phone, is shown.
                        if (r?.success == true && !url.isNullOrBlank()) {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } else viewModel.notifyUser(r?.message ?: "Revise el teléfono del proveedor")
                        createdId.value = null
                        onCreated()
                    }
                }) { Text("WhatsApp") }
            },
            dismissButton = { TextButton(onClick = { createdId.value = null; onCreated() }) { Text("Listo") } },
        )
    }
}

@Composable
private fun HojaLineRow(viewModel: AdminViewModel, rows: SnapshotStateList<HojaLine>, index: Int, l: HojaLine) {
    // Finds the line by uid on each call, since the index may be stale after removals or after the
    // lookup's pause; if the line was removed, the update does nothing.
    fun update(f: (HojaLine) -> HojaLine) {
        val i = rows.indexOfFirst { it.uid == l.uid }
        if (i >= 0) rows[i] = f(rows[i])
    }
    // The code this row started with, kept for the row's life, so a failed lookup of that same
    // code does not clear the line's product.
    val codigoInicial = remember { l.codigo.trim() }
    // The PC's hints for the code, asked once the code stops changing.
    LaunchedEffect(l.codigo) {
        val code = l.codigo.trim()
        // A blank code returns before the pause and leaves any earlier hints on the line.
        if (code.isEmpty()) return@LaunchedEffect
        // Each keystroke restarts this effect and cancels the pending pause, so only a code left
        // unchanged for 500 ms reaches the PC.
        delay(500)
        val product = viewModel.findProductQuickByCode(code)
        val h = viewModel.fetchHojaPedidoHints(code, product)
        // A suggestion fills pz only when pz is blank and the suggestion is above zero, so pieces
        // the user typed are never overwritten.
        update { cur ->
            val sugerida = cur.pz.isBlank() && (h.sugerenciaPz ?: 0) > 0
            // Another product, or an edited code that matches none, replaces the line's product; a
            // lookup that finds nothing for the code the line came with keeps it.
            val otroProducto = cur.productId != null && product?.id != cur.productId && (product != null || code != codigoInicial)
            // E.g. for a line on product 10, a lookup that finds product 12 switches the line to
            // 12 and its name. Finding nothing for the starting code keeps 10 and the name, while
            // finding nothing for an edited code clears both the product and the name. A line with
            // no product takes the found id and fills the name only if it is blank.
            cur.copy(
                productId = if (otroProducto) product?.id else product?.id ?: cur.productId,
                nombre = if (otroProducto) product?.nombre.orEmpty() else cur.nombre.ifBlank { product?.nombre.orEmpty() },
                alerta = h.advertir || h.stockBajo,
                alertaMsg = h.mensaje.orEmpty(),
                sugerenciaPz = h.sugerenciaPz,
                sugerenciaMotivo = h.motivo.orEmpty(),
                pz = if (sugerida) h.sugerenciaPz.toString() else cur.pz,
                pzSugerida = sugerida || cur.pzSugerida,
            )
        }
    }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(l.codigo, { v -> update { it.copy(codigo = v) } }, Modifier.weight(1f), label = { Text("Código ${index + 1}") }, singleLine = true)
                // Typing in Pz clears the suggested mark, which otherwise stays set once a
                // suggestion has filled the field.
                OutlinedTextField(l.pz, { v -> update { it.copy(pz = v, pzSugerida = false) } }, Modifier.width(80.dp), label = { Text("Pz") }, singleLine = true)
                // Removes by uid, so the intended line goes even if its index has changed.
                IconButton(onClick = { rows.removeAll { it.uid == l.uid } }) { Icon(Icons.Default.Delete, "Quitar línea") }
            }
            OutlinedTextField(l.nombre, { v -> update { it.copy(nombre = v) } }, Modifier.fillMaxWidth(), label = { Text("Nombre") }, singleLine = true)
            // The warning text shows only when the alert flag is set and the PC sent a message.
            if (l.alerta && l.alertaMsg.isNotBlank()) Text(l.alertaMsg, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            l.sugerenciaPz?.let { s ->
                Text("Sugerido: $s pz${if (l.sugerenciaMotivo.isNotBlank()) " · ${l.sugerenciaMotivo}" else ""}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}
