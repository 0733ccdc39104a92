/*
 * Builds a marketing image editor for the investor panel: it picks a product, lays its name, code,
 * price label and photo onto a story design, and exports the result as a PNG or a WhatsApp video.
 * Every design choice lives in one `MarketingStoryState` value held in `story`. Chip rows, the
 * embedded `MarketingStoryView` and background work all replace that value with `copy`, and the
 * preview redraws from it. Product data comes from `viewModel.investorPanel`, which is loaded once
 * when the screen appears. Exports render off the main thread, and the `exporting` flag locks both
 * share buttons until a render finishes.
 */
package com.example.ui.screens

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.marketing.MarketingCatalog
import com.example.marketing.MarketingFormat
import com.example.marketing.MarketingStoryPainter
import com.example.marketing.MarketingStoryState
import com.example.marketing.MarketingStoryView
import com.example.marketing.MarketingType
import com.example.ui.util.DocumentShareHelper
import com.example.ui.util.EvidenciaFotoHelper
import com.example.ui.viewmodel.AdminViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen entry point. The caller supplies the view model that owns the product list and server
 * address, and `onBack` runs when the arrow in the top bar is tapped.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvestorMarketingScreen(
    viewModel: AdminViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val panel by viewModel.investorPanel.collectAsState()
    // Remembered so the es-MX currency formatter is built once and not on every recomposition; it
    // formats `precioVenta` when the price label shows a price rather than a percentage.
    val money = remember { NumberFormat.getCurrencyInstance(Locale("es", "MX")) }
    val productos = panel?.productos.orEmpty()
    // Index into `productos`. Every read goes through `getOrNull`, so an index left past the end
    // of a shorter list yields no product instead of throwing.
    var prodIndex by remember { mutableStateOf(0) }
    var expanded by remember { mutableStateOf(false) }
    // Key of the editor tab chosen in the chip row. The `when` block below matches it as a string,
    // and any key it does not list, including "formato", falls to the format chips.
    var tab by remember { mutableStateOf("foto") }
    // Starts with only a price label; the effect below fills in product fields once a product
    // exists.
    var story by remember {
        mutableStateOf(
            MarketingStoryState(
                priceLabel = "-20%"
            )
        )
    }
    // True while a PNG or video export runs. It disables both bottom buttons and turns the PNG
    // button text into an ellipsis.
    var exporting by remember { mutableStateOf(false) }
    // The `TakePicture` callback reports only success or failure, so the target Uri is kept here
    // between launching the camera and reading the file back.
    var takeUri by remember { mutableStateOf<Uri?>(null) }

    // Keyed on `Unit`, so the load runs once when this composable enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadInvestorPanel() }

    // Fill the story with the selected product's data and its photo.
    LaunchedEffect(productos, prodIndex, story.type) {
        // Returns early while the list is empty or the index is out of range, leaving `story`
        // unchanged.
        val p = productos.getOrNull(prodIndex) ?: return@LaunchedEffect
        // Discount and urgency designs always show the fixed "-20%" text. Any other type shows the
        // formatted sale price, e.g. 1499.0 becomes a peso amount such as "$1,499.00", and a
        // missing price formats 0.0.
        val label = if (story.type == MarketingType.DESCUENTO || story.type == MarketingType.URGENCIA) "-20%" else money.format(p.precioVenta ?: 0.0)
        story = story.copy(
            productName = p.nombre.orEmpty(),
            productCode = p.codigo.orEmpty(),
            priceLabel = label
        )
        // Because `story.type` is a key, switching type also reruns this block and reloads the
        // product photo. That replaces a photo chosen from the gallery or camera whenever the URL
        // is non-blank and decodes.
        val url = p.resolveImageUrl(viewModel.serverBaseUrl())
        if (url.isNotBlank()) {
            // Decoding runs on the IO dispatcher. If the product or type changes first, the effect
            // is cancelled and `withContext` throws on return, so a stale bitmap is not applied. A
            // null result keeps whatever photo was already there.
            val bmp = withContext(Dispatchers.IO) { loadStoryBitmap(context, url) }
            if (bmp != null) story = story.copy(photo = bmp)
        } else {
            story = story.copy(photo = null)
        }
    }

    // Renders the current `story` to a video file on the Default dispatcher and hands it to the
    // WhatsApp share helper, with caption text built from the product name and price label.
    fun shareVideo() {
        scope.launch {
            exporting = true
            Toast.makeText(context, "Armando video en el teléfono…", Toast.LENGTH_SHORT).show()
            try {
                val file = withContext(Dispatchers.Default) {
                    writeStoryVideo(context, mutableStateOf(story))
                }
                // A file under 1000 bytes is treated as a failed render. `error` throws
                // `IllegalStateException`, which the catch below shows as a long toast.
                if (file.length() < 1000) error("El video quedó vacío")
                DocumentShareHelper.shareFilesToWhatsappSafe(
                    context,
                    listOf(file),
                    "${story.productName} ${story.priceLabel}"
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(context, "Video: ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success and on failure alike, so the buttons are always re-enabled.
                exporting = false
            }
        }
    }

    // Same flow as the video export but as an image/png share. There is no size check, and a null
    // exception message falls back to a fixed text.
    fun sharePng() {
        scope.launch {
            exporting = true
            try {
                val file = withContext(Dispatchers.Default) { writeStoryPng(context, mutableStateOf(story)) }
                DocumentShareHelper.shareFile(context, file, "image/png", "Compartir PNG")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(context, e.message ?: "No se pudo exportar PNG", Toast.LENGTH_LONG).show()
            } finally {
                exporting = false
            }
        }
    }

    // Gallery picker. A cancelled pick delivers null and changes nothing. The stream is decoded
    // inside `use`, so it is closed even if decoding throws, and a failed decode or a file that
    // can't be opened leaves the current photo in place.
    val pickUri = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            val bmp = runCatching {
                context.contentResolver.openInputStream(uri)?.use { stream -> BitmapFactory.decodeStream(stream) }
            }.getOrNull()
            if (bmp != null) story = story.copy(photo = bmp)
        }
    }
    // Reads back the file written to `takeUri`. A cancelled or failed capture (`ok` false) keeps
    // the previous photo.
    val takeCamera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        if (ok && takeUri != null) {
            val bmp = context.contentResolver.openInputStream(takeUri!!)?.use { BitmapFactory.decodeStream(it) }
            if (bmp != null) story = story.copy(photo = bmp)
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Marketing") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Text("←", fontWeight = FontWeight.Bold, fontSize = 18.sp)
                    }
                }
            )
        },
        bottomBar = {
            Row(
                Modifier.padding(10.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons share the `exporting` gate, so only one export started from here
                // can run at a time.
                OutlinedButton(
                    onClick = { sharePng() },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    enabled = !exporting
                ) { Text(if (exporting) "…" else "PNG") }
                Button(
                    onClick = { shareVideo() },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    enabled = !exporting
                ) { Text("Video WhatsApp") }
            }
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // `weight(1f)` gives the preview all the height left over after the fixed 220 dp
            // control panel and the bars.
            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color(0xFF0D1512))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // `factory` runs once to create the view. `update` runs on recomposition to push
                // the latest `story` in and to rebind `onStateChange`, so the view's own edits,
                // such as dragging the photo, write back to `story` and show up on the next pass.
                AndroidView(
                    factory = { ctx ->
                        MarketingStoryView(ctx).apply {
                            // Setting the state inside `factory` makes the first frame draw the
                            // current design before `update` has run.
                            state = story
                            onStateChange = { story = it }
                        }
                    },
                    modifier = Modifier
                        .fillMaxHeight()
                        .aspectRatio(MarketingStoryPainter.aspect(story.format), matchHeightConstraintsFirst = true)
                        .clip(RoundedCornerShape(14.dp)),
                    update = { view ->
                        view.state = story
                        view.onStateChange = { story = it }
                    }
                )
            }

            Surface(
                tonalElevation = 3.dp,
                shadowElevation = 6.dp,
                color = MaterialTheme.colorScheme.surface
            ) {
                // Fixed height with its own vertical scroll, so adding controls never squeezes the
                // preview above.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .height(220.dp)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // Choosing a type recomputes the price label with the same rule as the effect
                    // above and resets `variantIndex` to 0. The selection then starts at the first
                    // variant of the new type's list instead of carrying over an index from
                    // another list.
                    MarketingType.entries.forEach { t ->
                        FilterChip(
                            selected = story.type == t,
                            onClick = {
                                val p = productos.getOrNull(prodIndex)
                                val label =
                                    if (t == MarketingType.DESCUENTO || t == MarketingType.URGENCIA) "-20%" else money.format(p?.precioVenta ?: 0.0)
                                story = story.copy(type = t, priceLabel = label, variantIndex = 0)
                            },
                            label = { Text(t.label) }
                        )
                    }
                }
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // The variant list depends on the current type, and the chip index is stored
                    // directly as `variantIndex`.
                    MarketingCatalog.variants(story.type).forEachIndexed { i, v ->
                        FilterChip(
                            selected = story.variantIndex == i,
                            onClick = { story = story.copy(variantIndex = i) },
                            label = { Text(v.label) }
                        )
                    }
                }
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // Pairs of tab key and chip label. Only the key is stored in `tab`.
                    listOf("foto" to "Foto", "mover" to "Mover", "logo" to "Logo", "sticker" to "Sticker", "formato" to "Formato").forEach { (key, label) ->
                        FilterChip(
                            selected = tab == key,
                            onClick = { tab = key },
                            label = { Text(label) }
                        )
                    }
                }

                when (tab) {
                    "foto" -> {
                        // The field is read-only, so the menu is the only way to change the
                        // product. `menuAnchor` ties the menu's position and its open toggle to
                        // the field.
                        ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
                            OutlinedTextField(
                                value = productos.getOrNull(prodIndex)?.nombre ?: "Elige producto",
                                onValueChange = {},
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .menuAnchor(),
                                readOnly = true,
                                label = { Text("Producto") },
                                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                                shape = RoundedCornerShape(12.dp)
                            )
                            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                                // With no products, a single placeholder item is shown that only
                                // closes the menu.
                                if (productos.isEmpty()) {
                                    DropdownMenuItem(text = { Text("Sin stock sincronizado") }, onClick = { expanded = false })
                                }
                                productos.forEachIndexed { i, p ->
                                    DropdownMenuItem(
                                        text = { Text(p.nombre ?: "—") },
                                        onClick = {
                                            prodIndex = i
                                            expanded = false
                                        }
                                    )
                                }
                            }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            OutlinedButton(
                                onClick = { pickUri.launch("image/*") },
                                modifier = Modifier.weight(1f)
                            ) { Text("Galería") }
                            // A fresh capture Uri is stored before launching, because the camera
                            // callback needs it to find the picture.
                            Button(
                                onClick = {
                                    val pair = EvidenciaFotoHelper.newCaptureUri(context, "mkt")
                                    takeUri = pair.first
                                    takeCamera.launch(pair.first)
                                },
                                modifier = Modifier.weight(1f)
                            ) { Text("Cámara") }
                        }
                    }
                    "logo" -> {
                        Text(
                            "Esquinas del logo NORTEVA.",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                            // X of 0.06 or 0.62 combined with Y of 0.05 or 0.82 gives the four
                            // preset corners. Each button replaces both coordinates together.
                            OutlinedButton(onClick = { story = story.copy(logoX = 0.06f, logoY = 0.05f) }) { Text("Izq-arr") }
                            OutlinedButton(onClick = { story = story.copy(logoX = 0.62f, logoY = 0.05f) }) { Text("Der-arr") }
                            OutlinedButton(onClick = { story = story.copy(logoX = 0.06f, logoY = 0.82f) }) { Text("Izq-ab") }
                            OutlinedButton(onClick = { story = story.copy(logoX = 0.62f, logoY = 0.82f) }) { Text("Der-ab") }
                        }
                    }
                    "mover" -> {
                        Text(
                            "Arrastra la foto. Usa +/− y giro.",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                            // Steps of 0.08 clamped to the range 0.5 to 1.8. For example, 0.54
                            // minus 0.08 gives 0.46, which is raised to 0.5, and 1.75 plus 0.08
                            // gives 1.83, which is lowered to 1.8.
                            OutlinedButton(onClick = {
                                story = story.copy(photoScale = (story.photoScale - 0.08f).coerceAtLeast(0.5f))
                            }) { Text("−") }
                            OutlinedButton(onClick = {
                                story = story.copy(photoScale = (story.photoScale + 0.08f).coerceAtMost(1.8f))
                            }) { Text("+") }
                            // Rotation moves in 5-degree steps with no bound, so repeated taps
                            // keep adding up past a full turn.
                            OutlinedButton(onClick = { story = story.copy(photoRot = story.photoRot - 5f) }) { Text("↺") }
                            OutlinedButton(onClick = { story = story.copy(photoRot = story.photoRot + 5f) }) { Text("↻") }
                        }
                    }
                    "sticker" -> {
                        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                            // Tapping the selected sticker again sets it to the empty string, and
                            // tapping another one replaces it, so at most one sticker is chosen.
                            MarketingCatalog.stickers.forEach { s ->
                                FilterChip(
                                    selected = story.sticker == s,
                                    onClick = { story = story.copy(sticker = if (story.sticker == s) "" else s) },
                                    label = { Text(s) }
                                )
                            }
                        }
                    }
                    else -> {
                        // Three formats are offered. The AD format is labelled "Sin logo", and the
                        // preview's aspect ratio follows whichever format is picked.
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                            FilterChip(
                                selected = story.format == MarketingFormat.STORY,
                                onClick = { story = story.copy(format = MarketingFormat.STORY) },
                                label = { Text("Historia") }
                            )
                            FilterChip(
                                selected = story.format == MarketingFormat.FEED,
                                onClick = { story = story.copy(format = MarketingFormat.FEED) },
                                label = { Text("Feed") }
                            )
                            FilterChip(
                                selected = story.format == MarketingFormat.AD,
                                onClick = { story = story.copy(format = MarketingFormat.AD) },
                                label = { Text("Sin logo") }
                            )
                        }
                    }
                }
                // Adds a little room below the last control row so it does not touch the panel's
                // bottom edge when scrolled to the end.
                Spacer(Modifier.height(4.dp))
                }
            }
        }
    }
}
