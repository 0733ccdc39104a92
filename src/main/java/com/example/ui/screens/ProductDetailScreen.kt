/*
 * Shows one product and lets a user with edit rights change its photo, prices and stock, move
 * pieces to another location and see its suppliers. On entry a keyed effect loads the product from
 * the local catalog, then enriches it and fetches its suppliers, and `fill` copies the result into
 * the text-field states. Photos from the gallery or camera go through `publish`, which stores them
 * locally, bumps the image revision that the image block is keyed on, and sends them to the
 * server. `save` parses the fields and either queues a stock change offline or updates the product
 * online, then patches the displayed copy on success. Module flags and `isInversor` decide which
 * controls and costs appear.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import com.example.data.model.Product
import com.example.data.model.ProductoProveedor
import com.example.ui.components.FullscreenImageViewer
import com.example.ui.components.RetailTopBar
import com.example.ui.components.clickOpenImage
import com.example.ui.util.ProductImageStore
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/**
 * Each button label is a RowScope lambda, the type of OutlinedButton's `content` parameter, so it
 * is passed there directly.
 */
internal val galleryLabel: @Composable RowScope.() -> Unit = { Text("Galería", fontSize = 12.sp) }

internal val cameraLabel: @Composable RowScope.() -> Unit = { Text("Cámara", fontSize = 12.sp) }

internal val downloadLabel: @Composable RowScope.() -> Unit = { Text("Bajar esta", fontSize = 12.sp) }

/**
 * Shown above the edit fields only when the user can edit but is offline.
 */
internal val offlineNotice: @Composable () -> Unit = {
    Text(
        "Modo Sin Conexión. Conéctese para habilitar la edición.",
        modifier = Modifier.padding(8.dp),
        color = Color(0xFFEF4444),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}

internal val salePriceLabel: @Composable () -> Unit = { Text("Precio Venta") }

/**
 * The sale and purchase icons use the same AttachMoney glyph and differ only in tint.
 */
internal val salePriceIcon: @Composable () -> Unit = { Icon(Icons.Default.AttachMoney, contentDescription = null, tint = Color(0xFF10B981)) }

internal val purchasePriceLabel: @Composable () -> Unit = { Text("Precio Compra") }

internal val purchasePriceIcon: @Composable () -> Unit = { Icon(Icons.Default.AttachMoney, contentDescription = null, tint = Color(0xFFD97706)) }

/**
 * Declared on ColumnScope so it can be passed as a Card's content; the screen shows it instead of
 * the edit controls when `canEdit` is false.
 */
internal val catalogCard: @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.Info, contentDescription = null, modifier = Modifier.size(32.dp), tint = MaterialTheme.colorScheme.primary)
        Text("Consulta de catálogo", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text("Esta cuenta no puede editar inventario ni ver costos de compra.", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f), fontSize = 11.sp, textAlign = TextAlign.Center, lineHeight = 16.sp)
    }
}

/**
 * One product: its data, the photo (gallery, camera or "Bajar esta", published to the PC), sale and
 * purchase price and stock (saved on the PC when online; offline the stock goes to the offline queue),
 * moving pieces between locations and its suppliers. Accounts without rights get the read-only card.
 * The navigation may hand over only the id, so the product is reloaded from the phone's catalog.
 */
@Composable
fun ProductDetailScreen(viewModel: AdminViewModel, product: Product, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds the displayed product; `fill` and a successful `save` replace it, and every other
    // value below reads it through `p`.
    val current = remember { mutableStateOf(product) }
    val mods by viewModel.modulosMovil.collectAsState()
    val isOnline by viewModel.isOnline.collectAsState()
    // Used only as a key for the image data, so a new revision from `bumpImageStore` reloads the
    // photo.
    val imageRev by viewModel.imageStoreRevision.collectAsState()
    val proveedores = remember { mutableStateOf<List<ProductoProveedor>>(emptyList()) }
    // The four field states hold raw text; nothing is parsed until `save` or the move button runs.
    val stock = remember { mutableStateOf("") }
    val salePrice = remember { mutableStateOf("") }
    val purchasePrice = remember { mutableStateOf("") }
    val moveQty = remember { mutableStateOf("") }
    val moveTo = remember { mutableStateOf("") }
    val saving = remember { mutableStateOf(false) }
    val viewerUrl = remember { mutableStateOf<String?>(null) }
    val viewerDesc = remember { mutableStateOf<String?>(null) }
    val money = remember { dashboardMoney }
    // Editing needs both a non-inversor account and the stockEditar module; it is recomputed on
    // every recomposition as `mods` changes.
    val canEdit = !viewModel.isInversor && mods.stockEditar
    val p = current.value
    // A blank URL hides the download button and disables opening the viewer.
    val remoteUrl = p.resolveImageUrl(viewModel.serverBaseUrl())

    // Overwrites any text the user has typed; a null price is shown as "0.0".
    fun fill(x: Product) {
        current.value = x
        stock.value = formatQty(x.realStock)
        salePrice.value = (x.precioVenta ?: 0.0).toString()
        purchasePrice.value = (x.precioCompra ?: 0.0).toString()
    }

    // Runs again only if the product id changes. The local copy is shown first, then the enriched
    // one. If enrichment throws, the current product is kept. If the supplier fetch throws, the
    // list stays empty and its section is hidden.
    LaunchedEffect(product.id) {
        fill(viewModel.productoLocal(product.id) ?: product)
        fill(runCatching { viewModel.enrichProduct(current.value) }.getOrDefault(current.value))
        proveedores.value = runCatching { viewModel.fetchProveedoresProducto(product.id) }.getOrDefault(emptyList())
    }

    // Saves the bytes locally and bumps the revision before sending them, so the new photo appears
    // without waiting for the server. The code sent is the own code, else the supplier code, else
    // an empty string. The result message is shown whether or not the send succeeded.
    fun publish(bytes: ByteArray) {
        ProductImageStore.saveBytes(context, p.id, bytes)
        viewModel.bumpImageStore()
        viewModel.publicarFotoProducto(p.id, p.codigoPropio ?: p.codigoProveedor ?: "", bytes) { _, msg -> viewModel.notifyUser(msg) }
    }
    // A null uri, as when the picker is cancelled, does nothing. The stream is read on the IO
    // dispatcher. A read error shows a message and returns without publishing; a null stream
    // publishes nothing.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch {
            val bytes = runCatching {
                withContext(Dispatchers.IO) { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }
            }.getOrElse { viewModel.notifyUser("No se pudo leer la imagen"); return@launch }
            if (bytes != null) publish(bytes)
        }
    }
    // The preview bitmap is compressed to JPEG at quality 90 and then follows the same `publish`
    // path as a gallery image.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bmp ->
        if (bmp != null) publish(ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray())
    }

    // Commas become dots so "12,5" parses as 12.5. Text that still does not parse, such as "abc",
    // falls back to the product's current value, so that field is left unchanged.
    fun save() {
        val newStock = stock.value.replace(',', '.').toDoubleOrNull() ?: p.realStock
        val newSale = salePrice.value.replace(',', '.').toDoubleOrNull() ?: (p.precioVenta ?: 0.0)
        val newPurchase = purchasePrice.value.replace(',', '.').toDoubleOrNull() ?: (p.precioCompra ?: 0.0)
        // Offline, only the stock is queued, with a minimum of 0.0 and location "General" when
        // those are null; the parsed prices are not used.
        if (!isOnline) {
            viewModel.enqueueOfflineStockUpdate(p.id, newStock, p.stockMinimo ?: 0.0, p.ubicacion ?: "General")
            viewModel.notifyUser("Sin conexión: el stock quedó en la cola offline y se envía al volver la conexión")
            return
        }
        // Disables the save button until the callback clears it.
        saving.value = true
        viewModel.updateProductStock(p.id, newStock, newSale, newPurchase) { ok, msg ->
            saving.value = false
            viewModel.notifyUser(msg)
            // On success the displayed copy is patched from the `p` captured when `save` ran.
            // `precioVentaFinal` is nulled so the sale line falls back to `newSale`; `stockNumero`
            // and `cantidadInicial` are nulled along with it.
            if (ok) current.value = p.copy(stockActual = newStock, stockNumero = null, cantidadInicial = null, precioVenta = newSale, precioVentaFinal = null, precioCompra = newPurchase)
        }
    }

    Column(Modifier.fillMaxSize()) {
        RetailTopBar(title = p.nombre, subtitle = p.codigoPropio ?: p.codigoProveedor ?: "", onBack = onBack)
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Recomputed only when the revision or the URL changes; a null result means no image
            // is drawn.
            val data = remember(imageRev, remoteUrl) { ProductImageStore.coilData(context, p.id, remoteUrl) }
            if (data != null) {
                AsyncImage(
                    model = data,
                    contentDescription = p.nombre,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(200.dp)
                        .clickOpenImage(remoteUrl.isNotBlank()) { AbrirVisorAction(p, viewerUrl, viewerDesc)(remoteUrl) },
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                if (canEdit) {
                    OutlinedButton(onClick = { gallery.launch("image/*") }, content = galleryLabel)
                    OutlinedButton(onClick = { camera.launch(null) }, content = cameraLabel)
                }
                if (remoteUrl.isNotBlank()) {
                    // Runs in the screen's coroutine scope, so leaving the screen cancels a
                    // download in progress.
                    OutlinedButton(onClick = { scope.launch { downloadProductImage(viewModel, context, p, remoteUrl) } }, content = downloadLabel)
                }
            }
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    // The final sale price takes precedence over the base price; 0.0 is shown when
                    // both are null.
                    Text("Venta: ${money.format(p.precioVentaFinal ?: p.precioVenta ?: 0.0)}", fontWeight = FontWeight.Bold)
                    // The purchase price needs both verCostos and a non-inversor account. The edit
                    // field further down checks only verCostos because `canEdit` already excludes
                    // inversor accounts.
                    if (mods.verCostos && !viewModel.isInversor) Text("Compra: ${money.format(p.precioCompra ?: 0.0)}")
                    Text("Stock: ${formatQty(p.realStock)} (mínimo ${formatQty(p.stockMinimo ?: 0.0)})")
                    Text("Categoría: ${p.categoria.orEmpty()}")
                    Text("Ubicación: ${p.ubicacion.orEmpty()}")
                    p.proveedorNombre?.let { Text("Proveedor: $it") }
                    p.descripcion?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 12.sp) }
                }
            }
            if (!canEdit) {
                Card(Modifier.fillMaxWidth(), content = catalogCard)
            } else {
                // Offline, the price fields are disabled, but the stock field below has no
                // `enabled` flag, so stock can still be typed and queued.
                if (!isOnline) offlineNotice()
                OutlinedTextField(salePrice.value, { salePrice.value = it }, label = salePriceLabel, leadingIcon = salePriceIcon, enabled = isOnline, modifier = Modifier.fillMaxWidth())
                if (mods.verCostos) {
                    OutlinedTextField(purchasePrice.value, { purchasePrice.value = it }, label = purchasePriceLabel, leadingIcon = purchasePriceIcon, enabled = isOnline, modifier = Modifier.fillMaxWidth())
                }
                OutlinedTextField(stock.value, { stock.value = it }, label = { Text("Stock") }, modifier = Modifier.fillMaxWidth())
                Button(onClick = { save() }, enabled = !saving.value) { Text(if (isOnline) "Guardar" else "Guardar en cola offline") }

                Text("Mover entre ubicaciones", fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(moveQty.value, { moveQty.value = it }, label = { Text("Piezas") }, modifier = Modifier.weight(1f))
                    OutlinedTextField(moveTo.value, { moveTo.value = it }, label = { Text("Destino") }, modifier = Modifier.weight(1f))
                }
                // Enabled only online, with a non-blank destination and a positive whole number of
                // pieces: "3" enables it, while "2.5" gives null from `toIntOrNull`, treated as 0.
                // The origin location is taken as "General" when it is null.
                OutlinedButton(
                    enabled = isOnline && moveTo.value.isNotBlank() && (moveQty.value.toIntOrNull() ?: 0) > 0,
                    onClick = {
                        scope.launch {
                            val r = runCatching {
                                viewModel.moverProductoUbicacion(p.id, moveQty.value.toInt(), p.ubicacion ?: "General", moveTo.value.trim())
                            }
                            // The server's message is shown when present. Otherwise success shows
                            // "Ubicación actualizada". A failure, or an exception that leaves the
                            // result null, shows "No se pudo mover".
                            viewModel.notifyUser(r.getOrNull()?.message ?: if (r.getOrNull()?.success == true) "Ubicación actualizada" else "No se pudo mover")
                            // Only a successful move clears the inputs and refreshes the catalog;
                            // `current` itself is not changed here.
                            if (r.getOrNull()?.success == true) { moveQty.value = ""; moveTo.value = ""; viewModel.refreshCatalog() }
                        }
                    },
                ) { Text("Mover") }
            }
            // A supplier without a name is labelled with its id. Its purchase price follows the
            // same cost gate as the summary card.
            if (proveedores.value.isNotEmpty()) {
                Text("Proveedores", fontWeight = FontWeight.Bold)
                proveedores.value.forEach { pr ->
                    Text(
                        "${pr.proveedorNombre ?: "Proveedor ${pr.proveedorId}"}${if (pr.esPrincipal == true) " (principal)" else ""}" +
                            " · ${pr.codigoProveedor.orEmpty()}" +
                            if (mods.verCostos && !viewModel.isInversor) " · ${money.format(pr.precioCompra ?: 0.0)}" else "",
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }
    // Drawn after the main column so it overlays the screen; closing it sets the URL to null,
    // which removes it.
    viewerUrl.value?.let { FullscreenImageViewer(it, viewerDesc.value) { viewerUrl.value = null } }
}
