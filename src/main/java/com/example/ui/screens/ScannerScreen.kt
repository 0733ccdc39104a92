/*
 * Runs the product scan session: codes from the camera overlay, or typed in by a keyboard or
 * reader, are looked up in the catalog and added to the view model's session. resolveScan does the
 * lookup, sound and add; the adminScanAction and assistantScanAction functions wrap each row's
 * actions as plain lambdas. AdminProductScanCard and AssistantProductScanCard draw a session line
 * in each mode. ScanScreen holds the MutableStates that open the clear, edit and "send to
 * Registro" dialogs, and it collects the view model's undo notices through
 * ScanUndoNoticeCollector.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Product
import com.example.ui.components.AppEmptyState
import com.example.ui.components.BarcodeScanOverlay
import com.example.ui.components.ScanFeedback
import com.example.ui.theme.retailMuted
import com.example.ui.util.expandScannedCodeVariants
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.NumberFormat

/**
 * Looks the read codes up in the catalog (the same lookup for camera and keyboard/Bluetooth input)
 * and adds the product to the scan session. Returns false, with the error sound, when nothing matches.
 */
suspend fun resolveScan(context: Context, model: AdminViewModel, candidates: List<String>, mode: ScanFeedback.Mode): Boolean {
    // Every candidate is tried in one lookup. The hit carries the product and the code that
    // matched it.
    val hit = model.findProductByBarcodes(candidates)
    if (hit == null) {
        ScanFeedback.onScanError(context)
        // Only the first candidate is named in the message; a list with no candidates names an
        // empty code.
        model.notifyUser("Código no encontrado: ${candidates.firstOrNull().orEmpty()}")
        return false
    }
    // The success sound plays before the product is added to the session.
    ScanFeedback.onScanSuccess(context, mode)
    model.addProductToSession(hit.product, hit.scannedCode)
    return true
}

// Actions of the admin card (ScanLineContent): complete the data from the PC, +1, −1, edit, send to
// Registro, open the detail.
internal fun adminScanAction1(scope: CoroutineScope, product: Product, viewModel: AdminViewModel): () -> Unit =
    EnrichProductLauncher(scope, product, viewModel)::launchEnrichment

/**
 * Each call builds a new AddToSessionAction and returns its method as the lambda. The same pattern
 * holds for the factories below.
 */
internal fun adminScanAction2(viewModel: AdminViewModel, product: Product): () -> Unit =
    AddToSessionAction(viewModel, product)::addToSession

internal fun adminScanAction3(viewModel: AdminViewModel, product: Product): () -> Unit =
    RemoveFromSessionAction(viewModel, product)::removeFromSession

/**
 * The edit dialog in ScanScreen shows whenever productToEdit is non-null and reads these three
 * text states.
 */
internal fun adminScanAction4(
    product: Product,
    productToEdit: MutableState<Product?>,
    editStockVal: MutableState<String>,
    editSalePriceVal: MutableState<String>,
    editPurchasePriceVal: MutableState<String>,
): () -> Unit = EditProductFields(product, productToEdit, editStockVal, editSalePriceVal, editPurchasePriceVal)::fillEditFields

/** Sends the scanned count to Registro; a product already there waits in [pending] for "Sí, sumar". */
internal fun adminScanAction5(
    scope: CoroutineScope,
    viewModel: AdminViewModel,
    product: Product,
    scanCount: Int,
    context: Context,
    pending: MutableState<Pair<Product, Int>?>,
): () -> Unit = {
    scope.launch {
        // The false argument does not force the add. When the product is already in Registro,
        // pending opens the dialog, which retries with true.
        if (viewModel.addToRegistroConCantidad(product, scanCount, false)) {
            Toast.makeText(context, "Enviado a Registro", Toast.LENGTH_SHORT).show()
        } else {
            pending.value = product to scanCount
        }
    }
}

/**
 * Wraps the caller's onProductFound for this product.
 */
internal fun adminScanAction6(onProductFound: (Product) -> Unit, product: Product): () -> Unit =
    ProductFoundCallback(onProductFound, product)::notifyProductFound

/**
 * Assistant-mode counterparts of the session add and remove actions.
 */
internal fun assistantScanAction1(viewModel: AdminViewModel, product: Product): () -> Unit =
    AddToSessionAction2(viewModel, product)::addToSession

internal fun assistantScanAction2(viewModel: AdminViewModel, product: Product): () -> Unit =
    RemoveFromSessionAction2(viewModel, product)::removeFromSession

/**
 * The count sits between the two buttons: onMinus on the left, onPlus on the right.
 */
@Composable
private fun CountControls(scanCount: Int, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onMinus, content = `ComposableSingletons$ScanScreenKt`.`lambda$-2119729692`)
        Text("$scanCount", fontWeight = FontWeight.Bold)
        IconButton(onClick = onPlus, content = `ComposableSingletons$ScanScreenKt`.`lambda$-1947629607`)
    }
}

/**
 * The admin card takes its callbacks as given. Its minus button runs onMenuSelected5A250, its plus
 * button onMenuSelected2A50, and the lote button runs onMenuSelected1A16 first.
 */
@Composable
fun AdminProductScanCard(
    product: Product,
    scanCount: Int,
    scannedCode: String?,
    currencyFormatter: NumberFormat,
    canVerCostos: Boolean,
    canEditarStock: Boolean,
    onMenuSelected1A16: () -> Unit,
    onMenuSelected2A50: () -> Unit,
    onMenuSelected5A250: () -> Unit,
    onEditPriceStock: () -> Unit,
    onAddToRegistro: () -> Unit,
    onAddToLote: () -> Unit,
) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Column(Modifier.padding(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(product.nombre, fontWeight = FontWeight.Bold)
                    // The own code and the read code are joined with " · ", and null parts are
                    // skipped. If both are null, the line is empty.
                    Text(listOfNotNull(product.codigoPropio, scannedCode?.let { "leído: $it" }).joinToString(" · "), fontSize = 11.sp, color = retailMuted)
                    // The sale price falls back from precioVentaFinal to precioVenta to 0. The
                    // purchase price is shown only when canVerCostos is true.
                    Text("Venta ${currencyFormatter.format(product.precioVentaFinal ?: product.precioVenta ?: 0.0)}" +
                        (if (canVerCostos) " · Compra ${currencyFormatter.format(product.precioCompra ?: 0.0)}" else "") +
                        " · Stock ${formatQty(product.realStock)}", fontSize = 12.sp)
                }
                CountControls(scanCount, onMenuSelected5A250, onMenuSelected2A50)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The price/stock edit button appears only with canEditarStock.
                if (canEditarStock) OutlinedButton(onClick = onEditPriceStock, content = `ComposableSingletons$ScanScreenKt`.`lambda$591239400`)
                OutlinedButton(onClick = onAddToRegistro, content = `ComposableSingletons$ScanScreenKt`.`lambda$591235085`)
                // onMenuSelected1A16 runs before onAddToLote on the same tap.
                OutlinedButton(onClick = { onMenuSelected1A16(); onAddToLote() }, content = `ComposableSingletons$ScanScreenKt`.`lambda$648873355`)
            }
        }
    }
}

/**
 * The assistant card shows no codes and no cost. Its minus button runs onMenuSelected5A250, and
 * its plus button onMenuSelected1A16.
 */
@Composable
fun AssistantProductScanCard(
    product: Product,
    scanCount: Int,
    currencyFormatter: NumberFormat,
    onMenuSelected1A16: () -> Unit,
    onMenuSelected5A250: () -> Unit,
) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(product.nombre, fontWeight = FontWeight.Bold)
                // Same sale price fallback as the admin card.
                Text(currencyFormatter.format(product.precioVentaFinal ?: product.precioVenta ?: 0.0), fontSize = 12.sp)
            }
            CountControls(scanCount, onMenuSelected5A250, onMenuSelected1A16)
        }
    }
}

/**
 * Scanner: a session of scanned products (camera through [BarcodeScanOverlay], keyboard or Bluetooth
 * reader through the code field, both through [resolveScan]); admin and assistant cards; undo, clear,
 * edit price/stock and send to Registro.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanScreen(viewModel: AdminViewModel, onProductFound: (Product) -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val session by viewModel.scannedSession.collectAsState()
    val canUndo by viewModel.scanCanUndo.collectAsState()
    val mods = viewModel.modulosMovil.collectAsState()
    val snackbar = remember { SnackbarHostState() }
    // Admin mode is the default unless the user is an ayudante. An ayudante never sees the admin
    // chip, so stays in assistant mode.
    val scanModeIsAdmin = remember { mutableStateOf(!viewModel.isAyudante) }
    val productToEdit = remember { mutableStateOf<Product?>(null) }
    val editStock = remember { mutableStateOf("") }
    val editSale = remember { mutableStateOf("") }
    val editPurchase = remember { mutableStateOf("") }
    val pendingRegistro = remember { mutableStateOf<Pair<Product, Int>?>(null) }
    val confirmClear = remember { mutableStateOf(false) }
    val camera = remember { mutableStateOf(false) }
    val code = remember { mutableStateOf("") }
    val money = remember { dashboardMoney }

    // Keyed on the view model. Notices marked forRegistro are skipped by this collector.
    LaunchedEffect(viewModel) { viewModel.undoNotice.collect(ScanUndoNoticeCollector(snackbar, viewModel)) }

    // The field is cleared before the lookup starts, so the reader's next code does not append to
    // the old one. Typed codes also use Bluetooth feedback.
    fun submitCode() {
        val raw = code.value.trim()
        if (raw.isEmpty()) return
        code.value = ""
        // The typed code is expanded into variants, and resolveScan tries them all.
        scope.launch { resolveScan(context, viewModel, expandScannedCodeVariants(raw), ScanFeedback.Mode.BLUETOOTH) }
    }

    // The camera overlay replaces the screen. Its product argument is ignored; only the barcode is
    // passed to resolveCameraScan.
    if (camera.value) {
        BarcodeScanOverlay(
            viewModel = viewModel,
            title = "Escáner de productos",
            hint = "Apunte el código al recuadro",
            onClose = { camera.value = false },
            onHit = { barcode, _ -> scope.launch { resolveCameraScan(context, viewModel, listOf(barcode)) } },
        )
        // Returning here skips the Scaffold and all dialogs while the camera is open.
        return
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbar) },
        topBar = {
            TopAppBar(
                title = `ComposableSingletons$ScanScreenKt`.`lambda$-1786525345`,
                navigationIcon = { IconButton(onClick = onBack, content = `ComposableSingletons$ScanScreenKt`.`lambda$-1174937760`) },
                actions = {
                    IconButton(onClick = { viewModel.undoScanSession() }, enabled = canUndo, content = `ComposableSingletons$ScanScreenKt`.`lambda$-2003695028`)
                    IconButton(onClick = { confirmClear.value = true }, enabled = session.isNotEmpty(), content = `ComposableSingletons$ScanScreenKt`.`lambda$913291331`)
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The mode chips decide which card ScanLineContent draws for each line.
            Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                if (!viewModel.isAyudante) {
                    FilterChip(selected = scanModeIsAdmin.value, onClick = { scanModeIsAdmin.value = true }, label = { Row(content = `ComposableSingletons$ScanScreenKt`.`lambda$-1965860834`) })
                }
                FilterChip(selected = !scanModeIsAdmin.value, onClick = { scanModeIsAdmin.value = false }, label = { Row(content = `ComposableSingletons$ScanScreenKt`.`lambda$561456213`) })
            }
            Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = code.value,
                    onValueChange = { code.value = it },
                    label = { Text("Código (teclado o lector)") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { submitCode() }, onDone = { submitCode() }),
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = { submitCode() }) { Text("Buscar") }
            }
            Button(onClick = { camera.value = true }, modifier = Modifier.padding(horizontal = 12.dp)) {
                Icon(Icons.Default.QrCodeScanner, contentDescription = null)
                Text(" Cámara")
            }
            // Both the camera and the field stay available while the session is empty.
            if (session.isEmpty()) {
                AppEmptyState(Icons.Default.QrCodeScanner, "Sin productos escaneados", "Escanee o escriba un código.")
            } else {
                // The row renderer gets the session and every dialog state, so row actions can
                // open the edit and Registro dialogs above.
                val row = ScanLineContent(
                    session, money, scope, viewModel, context, onProductFound, scanModeIsAdmin, mods,
                    productToEdit, editStock, editSale, editPurchase, pendingRegistro,
                )
                LazyColumn(Modifier.fillMaxSize()) {
                    // Keyed by product id, so each product has one line in the session.
                    items(session.size, key = { session[it].product.id }) { i -> row(this, i) }
                }
            }
        }
    }

    // clearSession runs only on confirm; dismissing keeps the session.
    if (confirmClear.value) {
        AlertDialog(
            onDismissRequest = { confirmClear.value = false },
            icon = `ComposableSingletons$ScanScreenKt`.`lambda$-292042473`,
            title = `ComposableSingletons$ScanScreenKt`.`lambda$787499574`,
            confirmButton = {
                TextButton(onClick = { confirmClear.value = false; viewModel.clearSession() }, content = `ComposableSingletons$ScanScreenKt`.`lambda$356654813`)
            },
            dismissButton = { TextButton(onClick = { confirmClear.value = false }, content = `ComposableSingletons$ScanScreenKt`.`lambda$-1779228389`) },
        )
    }
    // Unparsable fields keep the current values; for example, a stock of "abc" saves p.realStock.
    // The dialog closes before the update call returns.
    productToEdit.value?.let { p ->
        AlertDialog(
            onDismissRequest = { productToEdit.value = null },
            title = { Text(p.nombre) },
            text = {
                Column {
                    OutlinedTextField(editStock.value, { editStock.value = it }, label = `ComposableSingletons$ScanScreenKt`.`lambda$219785618`)
                    OutlinedTextField(editSale.value, { editSale.value = it }, label = `ComposableSingletons$ScanScreenKt`.`lambda$-1805098103`)
                    OutlinedTextField(editPurchase.value, { editPurchase.value = it }, label = `ComposableSingletons$ScanScreenKt`.`lambda$2054348973`)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    productToEdit.value = null
                    viewModel.updateProductStock(
                        p.id,
                        editStock.value.toDoubleOrNull() ?: p.realStock,
                        editSale.value.toDoubleOrNull() ?: (p.precioVenta ?: 0.0),
                        editPurchase.value.toDoubleOrNull() ?: (p.precioCompra ?: 0.0),
                    ) { ok, msg ->
                        if (ok) scope.launch { viewModel.updateSessionProduct(p.id, viewModel.productoLocal(p.id) ?: p) }
                        // On success, the session line is refreshed from the local product, or
                        // from p if that lookup returns null. The message is shown in either case.
                        viewModel.notifyUser(msg)
                    }
                }) { Text("Guardar") }
            },
            dismissButton = { TextButton(onClick = { productToEdit.value = null }, content = `ComposableSingletons$ScanScreenKt`.`lambda$350341017`) },
        )
    }
    // Confirming adds again with force set to true and the same count n that the row offered.
    pendingRegistro.value?.let { (p, n) ->
        AlertDialog(
            onDismissRequest = { pendingRegistro.value = null },
            title = `ComposableSingletons$ScanScreenKt`.`lambda$-745515778`,
            text = { Text("«${p.nombre}» ya está en la sesión de Registro. ¿Sumar $n?") },
            confirmButton = {
                TextButton(onClick = {
                    pendingRegistro.value = null
                    scope.launch { viewModel.addToRegistroConCantidad(p, n, true) }
                }, content = `ComposableSingletons$ScanScreenKt`.`lambda$526559287`)
            },
            dismissButton = { TextButton(onClick = { pendingRegistro.value = null }, content = `ComposableSingletons$ScanScreenKt`.`lambda$-289487943`) },
        )
    }
}
