/*
 * Renders a form for registering a new product with its name, codes, buying and selling prices,
 * initial stock and category, plus an optional photo, and sends it through AdminViewModel. Each
 * field lives in its own remembered state. Three activity-result launchers put the chosen gallery
 * or camera image into imgUri, and the camera path asks for permission first when it is missing.
 * On save, a coroutine sends an AgregarProductoRequest, stores and optionally publishes the image
 * when a product id comes back, then refreshes the catalog and leaves the screen. The guardando
 * flag disables the save button and shows a spinner for as long as that coroutine runs.
 */
package com.example.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.example.data.model.AgregarProductoRequest
import com.example.ui.components.RetailTopBar
import com.example.ui.util.EvidenciaFotoHelper
import com.example.ui.util.ProductImageStore
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The initial parameters only seed the fields on first composition, because remember has no keys
 * here. Later changes to nombreInicial or the prices do not reset what the user typed. The
 * provider code, stock and category always start fixed.
 */
@Composable
fun AltaProductoScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    onCreated: () -> Unit = {},
    nombreInicial: String = "",
    codigoPropioInicial: String = "",
    precioVentaInicial: String = "",
    precioCompraInicial: String = "",
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The scope belongs to this composition, so leaving the screen cancels an unfinished save.
    // That cancellation reaches the CancellationException branch below.
    val scope = rememberCoroutineScope()
    val nombre = remember { mutableStateOf(nombreInicial) }
    val codigoPropio = remember { mutableStateOf(codigoPropioInicial) }
    val codigoProveedor = remember { mutableStateOf("") }
    val precioCompra = remember { mutableStateOf(precioCompraInicial) }
    val precioVenta = remember { mutableStateOf(precioVentaInicial) }
    // Stock starts as "0". Any text that does not parse as an Int is sent as 0.
    val stock = remember { mutableStateOf("0") }
    val categoria = remember { mutableStateOf("") }
    // imgUri is the image to attach, whichever launcher chose it.
    val imgUri = remember { mutableStateOf<Uri?>(null) }
    // tmpPhoto holds the capture target. The camera button sets it before launching, so both the
    // camera and permission callbacks can read it later.
    val tmpPhoto = remember { mutableStateOf<Uri?>(null) }
    // Publishing defaults to on. The checkbox that changes it only appears after an image is
    // chosen.
    val mandarFoto = remember { mutableStateOf(true) }
    val guardando = remember { mutableStateOf(false) }

    // GetContent returns null when the picker is cancelled, so cancelling clears any image chosen
    // earlier.
    val pickGallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        imgUri.value = uri
    }
    // TakePicture writes the photo into the tmpPhoto uri. Only a successful capture replaces
    // imgUri, so a cancelled capture keeps the earlier image.
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) imgUri.value = tmpPhoto.value
    }
    // Runs after the permission dialog closes. If permission is granted, the capture starts with
    // the uri the button stored. If it is denied, the user is told why no photo can be taken.
    val permisoCamara = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        val uri = tmpPhoto.value
        if (ok && uri != null) takePhoto.launch(uri)
        else if (!ok) viewModel.notifyUser("Sin cámara no se puede tomar la foto")
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            RetailTopBar(
                title = "Nuevo producto",
                subtitle = "Se registra en el inventario de la caja (PC).",
                onBack = onBack
            )
        }
    ) { inner ->
        Column(
            Modifier.fillMaxSize().padding(inner).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                "Nombre, códigos, compra, venta y stock. Al guardar, ELRHOS en la PC ya lo tiene. " +
                    "La foto se publica en el catálogo si estás conectado.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            OutlinedTextField(
                value = nombre.value,
                onValueChange = { nombre.value = it },
                label = { Text("Nombre del producto") },
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = codigoPropio.value,
                onValueChange = { codigoPropio.value = it },
                label = { Text("Código propio") },
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = codigoProveedor.value,
                onValueChange = { codigoProveedor.value = it },
                label = { Text("Código del proveedor o barras") },
                modifier = Modifier.fillMaxWidth()
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedTextField(
                    value = precioCompra.value,
                    onValueChange = { precioCompra.value = it },
                    label = { Text("Compra $") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.weight(1f)
                )
                OutlinedTextField(
                    value = precioVenta.value,
                    onValueChange = { precioVenta.value = it },
                    label = { Text("Venta $") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.weight(1f)
                )
            }
            OutlinedTextField(
                value = stock.value,
                onValueChange = { stock.value = it },
                label = { Text("Stock inicial") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = categoria.value,
                onValueChange = { categoria.value = it },
                label = { Text("Categoría") },
                modifier = Modifier.fillMaxWidth()
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedButton(
                    onClick = { pickGallery.launch("image/*") },
                    modifier = Modifier.weight(1f)
                ) { Text(if (imgUri.value != null) "Galería lista" else "Galería") }
                // Each tap creates a fresh capture uri, and the second value of the returned pair
                // is ignored. With permission already granted the camera opens at once; otherwise
                // the permission callback opens it with the same uri.
                OutlinedButton(
                    onClick = {
                        val (uri, _) = EvidenciaFotoHelper.newCaptureUri(context, "alta")
                        tmpPhoto.value = uri
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
                            == android.content.pm.PackageManager.PERMISSION_GRANTED
                        ) {
                            takePhoto.launch(uri)
                        } else {
                            permisoCamara.launch(android.Manifest.permission.CAMERA)
                        }
                    },
                    modifier = Modifier.weight(1f)
                ) { Text("Cámara") }
            }
            // Unchecking the box still keeps the local copy below and only skips publishing to the
            // catalog.
            imgUri.value?.let {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = mandarFoto.value, onCheckedChange = { mandarFoto.value = it })
                    Text("Publicar la foto en el catálogo de la caja", style = MaterialTheme.typography.bodySmall)
                }
            }

            // A blank or whitespace-only name stops the save before guardando is set, so the
            // button stays enabled.
            Button(
                onClick = {
                    if (nombre.value.isBlank()) {
                        viewModel.notifyUser("Falta el nombre del producto")
                        return@Button
                    }
                    guardando.value = true
                    scope.launch {
                        try {
                            val res = viewModel.agregarProductoRapido(
                                AgregarProductoRequest(
                                    nombre = nombre.value.trim(),
                                    codigoPropio = codigoPropio.value.trim(),
                                    codigoProveedor = codigoProveedor.value.trim(),
                                    precioCompra = precioCompra.value.toDoubleOrNull() ?: 0.0,
                                    precioVenta = precioVenta.value.toDoubleOrNull() ?: 0.0,
                                    stockInicial = stock.value.toIntOrNull() ?: 0,
                                    categoria = categoria.value.trim()
                                )
                            )
                            // On a failed result the message from the response is shown, or a
                            // generic one if it is null. The finally block still clears guardando
                            // after this early return.
                            if (!res.success) {
                                viewModel.notifyUser(res.message ?: "No se pudo agregar")
                                return@launch
                            }
                            // A missing productoId becomes 0. That skips the local copy, and
                            // publishing then reads the source image directly and sends productId
                            // 0.
                            val pid = res.productoId ?: 0
                            val fuente = imgUri.value
                            if (fuente != null) {
                                if (pid > 0) {
                                    // The image is saved as a JPEG under the product id.
                                    // bumpImageStore comes after the write so anything keyed on it
                                    // reloads the new file.
                                    ProductImageStore.saveJpegFromUri(context, pid, fuente)
                                    viewModel.bumpImageStore()
                                }
                                if (mandarFoto.value) {
                                    // Usa la copia guardada localmente; si no existe,
                                    // lee la imagen de origen.
                                    val editadaLocal = pid > 0 && ProductImageStore.has(context, pid)
                                    val bytes = if (editadaLocal) {
                                        ProductImageStore.fileFor(context, pid).readBytes()
                                    } else {
                                        // If the content resolver returns no stream, bytes stays
                                        // null and nothing is published.
                                        context.contentResolver.openInputStream(fuente)
                                            ?.use { it.readBytes() }
                                    }
                                    if (bytes != null) {
                                        viewModel.publicarFotoProducto(
                                            productId = pid,
                                            codigo = codigoPropio.value.trim().ifBlank {
                                                codigoProveedor.value.trim()
                                            },
                                            bytes = bytes
                                        ) { _, msg -> viewModel.notifyUser(msg) }
                                    }
                                }
                            }
                            // The success steps run in order: notify, refresh the catalog, then
                            // onCreated before onBack, so the caller hears of the new product
                            // before the screen is left.
                            viewModel.notifyUser("Ya está en el inventario de la PC")
                            viewModel.refreshCatalog()
                            onCreated()
                            onBack()
                        } catch (e: CancellationException) {
                            // Rethrowing keeps coroutine cancellation working, and it stops the
                            // generic catch below from reporting a cancelled save as an error.
                            throw e
                        } catch (e: Exception) {
                            // Any other failure, including errors while reading or storing the
                            // image, is shown through humanError with a default text. Products
                            // already created on the server stay created.
                            viewModel.notifyUser(viewModel.humanError(e, "No se pudo agregar"))
                        } finally {
                            // Runs on success, early return, error and cancellation, so the button
                            // can never stay locked.
                            guardando.value = false
                        }
                    }
                },
                enabled = !guardando.value,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (guardando.value) {
                    CircularProgressIndicator(Modifier.size(22.dp), strokeWidth = 2.dp)
                } else {
                    Text("Guardar en la caja (PC)")
                }
            }
        }
    }
}
