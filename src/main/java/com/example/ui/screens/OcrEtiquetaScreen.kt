/*
 * Lets the user photograph a label or pick one from the gallery, stores a local copy of the image,
 * runs text recognition off the main thread and turns the text into OcrHit results with
 * LabelOcr.parse against the current product list. The camera path runs launchCamera, then the
 * permission launcher if needed, then takePicture, then runOcr. The gallery path runs saveJpeg,
 * then runOcr. runOcr writes rawText and hits, and those two values decide which list items are
 * drawn, while running disables both capture buttons and shows a progress bar. Hits reach the cart
 * only through meterEnRhoex, which reports the line count and then navigates.
 */
package com.example.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddShoppingCart
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import com.example.data.model.Product
import com.example.ui.components.RetailTopBar
import com.example.ui.util.EvidenciaFotoHelper
import com.example.ui.util.LabelOcr
import com.example.ui.util.OcrHit
import com.example.ui.util.OcrPhotoStore
import com.example.ui.viewmodel.AdminViewModel
import java.io.File
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * readText is called on Dispatchers.Default with the app context and a file URI of the stored
 * photo. It defaults to recognizeText and can be swapped by the caller.
 */
@Composable
fun OcrEtiquetaScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    onOpenProduct: (Product) -> Unit,
    onOpenAlta: (AltaDraft) -> Unit,
    onOpenRhoex: () -> Unit,
    modifier: Modifier = Modifier,
    readText: suspend (Context, Uri) -> String = ::recognizeText,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val products by viewModel.products.collectAsState()
    // The es-MX currency formatter is remembered so that recomposition does not rebuild it. It is
    // only used by OcrHitCard to print prices.
    val format = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    var photo by remember { mutableStateOf<File?>(null) }
    var captureUri by remember { mutableStateOf<Uri?>(null) }
    // captureFile uses rememberSaveable, so the path the camera writes to can survive recreation
    // of the activity while the camera app is in front. The other state uses plain remember and
    // resets in that case.
    var captureFile by rememberSaveable { mutableStateOf<File?>(null) }
    var running by remember { mutableStateOf(false) }
    var showRaw by remember { mutableStateOf(false) }
    var rawText by remember { mutableStateOf("") }
    var hits by remember { mutableStateOf<List<OcrHit>>(emptyList()) }

    // running is set before the coroutine starts, so the buttons disable at once. The coroutine
    // belongs to the composition scope and is cancelled if the screen leaves composition.
    fun runOcr(uri: Uri) {
        running = true
        scope.launch {
            try {
                // Only the recognition call leaves the caller's dispatcher. The state writes that
                // follow run back on the scope's dispatcher.
                val text = withContext(Dispatchers.Default) { readText(context, uri) }
                rawText = text
                // products is read here through its State delegate, so matching uses the list as
                // it stands when the text arrives, not when the photo was taken.
                hits = LabelOcr.parse(text, products)
                // There are three outcomes. Blank text and text with no parsed hits each only show
                // a message and keep the user on this screen. Any hits at all are sent to the cart
                // immediately, and the app navigates away.
                when {
                    text.isBlank() ->
                        viewModel.notifyUser("No se leyó texto. Prueba más cerca y con buena luz.")
                    hits.isEmpty() ->
                        viewModel.notifyUser("Hay texto, pero no se armó código/precio. Revisa el texto crudo.")
                    else -> meterEnRhoex(viewModel, onOpenRhoex, hits)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that leaving the screen stops the coroutine instead
                // of being reported as a failed read.
                throw e
            } catch (e: Exception) {
                // Every other failure, from recognition or from parsing, becomes one user message
                // built by humanError with the given fallback text.
                viewModel.notifyUser(viewModel.humanError(e, "No se pudo leer la foto"))
            } finally {
                // This runs on success, failure and cancellation alike, so the buttons can never
                // stay disabled.
                running = false
            }
        }
    }

    // ok alone is not trusted. The callback also requires the saved capture path to exist on disk
    // before it does anything with it.
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val f = captureFile
        if (ok && f != null && f.exists()) {
            // If saveFile returns null, the raw capture file itself is shown and recognised
            // instead of stopping.
            val saved = OcrPhotoStore.saveFile(context, f)
            photo = saved ?: f
            // photo is a delegated var and cannot be smart-cast, so let is used to read it once as
            // non-null.
            photo?.let { runOcr(Uri.fromFile(it)) }
        } else {
            viewModel.notifyUser("No se tomó la foto")
        }
    }

    // A null URI means the picker was closed without a choice, and it is ignored silently.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // The picked image is copied before recognition, so OCR and the preview both read the
        // local copy. If the copy fails, the previous photo and results stay untouched.
        val saved = OcrPhotoStore.saveJpeg(context, uri)
        if (saved == null) {
            viewModel.notifyUser("No se pudo guardar la foto en el teléfono")
            return@rememberLauncherForActivityResult
        }
        photo = saved
        runOcr(Uri.fromFile(saved))
    }

    // On grant, this repeats the granted branch of launchCamera. That is why it must be declared
    // after takePicture and before launchCamera.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) {
            viewModel.notifyUser("Sin cámara no se puede tomar la foto")
            return@rememberLauncherForActivityResult
        }
        // The first part of the pair is handed to the camera, and the second is kept in
        // captureFile for the takePicture callback to check.
        val (uri, file) = EvidenciaFotoHelper.newCaptureUri(context, "ocr")
        captureUri = uri
        captureFile = file
        takePicture.launch(uri)
    }

    // The permission is checked on every tap, so a permission revoked later still goes through the
    // request launcher.
    fun launchCamera() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            val (uri, file) = EvidenciaFotoHelper.newCaptureUri(context, "ocr")
            captureUri = uri
            captureFile = file
            takePicture.launch(uri)
        } else {
            permission.launch(Manifest.permission.CAMERA)
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            RetailTopBar(
                title = "Leer etiqueta",
                subtitle = "La foto y el OCR se quedan en el teléfono",
                onBack = onBack,
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Text(
                    "Toma foto de la etiqueta: se lee código, nombre y precio.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                )
            }

            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Button(
                        onClick = { launchCamera() },
                        modifier = Modifier.weight(1f).height(48.dp),
                        enabled = !running,
                    ) {
                        Icon(Icons.Default.CameraAlt, null)
                        Spacer(Modifier.width(6.dp))
                        Text("Foto etiqueta")
                    }
                    OutlinedButton(
                        onClick = { gallery.launch("image/*") },
                        modifier = Modifier.weight(1f).height(48.dp),
                        enabled = !running,
                    ) {
                        Icon(Icons.Default.PhotoLibrary, null)
                        Spacer(Modifier.width(6.dp))
                        Text("Galería")
                    }
                }
            }

            // The preview item exists only after a photo has been stored or captured.
            photo?.let { f ->
                item {
                    AsyncImage(
                        model = f,
                        contentDescription = "Foto leída",
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.4f)
                            .clip(RoundedCornerShape(14.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                        contentScale = ContentScale.Crop,
                    )
                }
            }

            if (running) {
                item {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
            }

            if (hits.isNotEmpty()) {
                // The key concatenates raw, kind and codigo (an empty string when null), so those
                // three together must differ between hits of one result.
                items(hits, key = { "${it.raw}${it.kind}${it.codigo ?: ""}" }) { hit ->
                    OcrHitCard(
                        hit = hit,
                        format = format,
                        onMeter = { meterEnRhoex(viewModel, onOpenRhoex, listOf(hit)) },
                        onVerProducto = { hit.matched?.let(onOpenProduct) },
                        onAlta = AltaDraftAction(onOpenAlta, hit),
                    )
                }
                // This sends every hit from the last read in one call, so the count shown is for
                // the whole list.
                item {
                    Button(
                        onClick = { meterEnRhoex(viewModel, onOpenRhoex, hits) },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        enabled = !running,
                    ) {
                        Icon(Icons.Default.Inventory2, null)
                        Spacer(Modifier.width(8.dp))
                        Text("Meter todo al carrito")
                    }
                }
            }

            // The toggle appears only after a read that returned non-blank text. showRaw keeps its
            // value across later reads.
            if (rawText.isNotBlank()) {
                item {
                    Column {
                        TextButton(onClick = { showRaw = !showRaw }) {
                            Text(if (showRaw) "Ocultar texto crudo" else "Ver texto crudo")
                        }
                        if (showRaw) {
                            Text(
                                rawText,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp,
                                lineHeight = 16.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * appendOcrHitsToRhoex returns how many lines it added. Zero shows a message and stays on the
 * screen. Any other count, for example 2, shows "2 línea(s) en el carrito…" and then calls
 * onOpenRhoex.
 */
internal fun meterEnRhoex(model: AdminViewModel, onOpenRhoex: () -> Unit, list: List<OcrHit>) {
    val rt = model.appendOcrHitsToRhoex(list)
    if (rt == 0) {
        model.notifyUser("No hay código ni nombre para meter en el carrito")
        return
    }
    model.notifyUser("$rt línea(s) en el carrito. Revisa fotos y pz; la PC espera.")
    onOpenRhoex()
}

/**
 * Draws one hit. The title falls back in order: the matched product's nombre, then the hit's
 * nombre, then its codigo, then "Sin nombre". "Meter al carrito" is always shown. It is followed
 * by either "Ver producto" for a matched hit or the alta action for an unmatched one, and then the
 * raw line.
 */
@Composable
private fun OcrHitCard(
    hit: OcrHit,
    format: NumberFormat,
    onMeter: () -> Unit,
    onVerProducto: () -> Unit,
    onAlta: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(hit.kind, color = MaterialTheme.colorScheme.primary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // The let block returns Unit, which is non-null, so the elvis branch only runs when
            // matched is null.
            hit.matched?.let {
                Text(it.nombre, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            } ?: Text(
                hit.nombre ?: hit.codigo ?: "Sin nombre",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                hit.codigo?.let { Text("Código $it", fontSize = 13.sp) }
                // precio is converted to Double for the formatter. With the es-MX locale, a value
                // of 12.5 prints as $12.50.
                hit.precio?.let { Text(format.format(it.toDouble()), fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
            }
            Button(onClick = onMeter, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Default.AddShoppingCart, null)
                Spacer(Modifier.width(6.dp))
                Text("Meter al carrito")
            }
            if (hit.matched != null) {
                OutlinedButton(onClick = onVerProducto, modifier = Modifier.fillMaxWidth()) {
                    Icon(Icons.Default.Inventory2, null)
                    Spacer(Modifier.width(6.dp))
                    Text("Ver producto")
                }
            } else {
                TextButton(onClick = onAlta, modifier = Modifier.fillMaxWidth()) {
                    Text("Dar de alta este producto")
                }
            }
            Text(hit.raw, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        }
    }
}
