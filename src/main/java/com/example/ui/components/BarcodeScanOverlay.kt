/*
 * A full-screen camera screen that asks for camera permission, shows a back-camera preview and
 * runs every analysed frame through an ML Kit barcode scanner. Decoded candidates go to the local
 * handleCodes, which drops repeats and frames arriving during a cool-down, resolves the codes to a
 * product through the view model, plays scan feedback and reports the result through onHit. The
 * analyzer callbacks and the UI share remembered state: the per-code timestamps, the busy flag,
 * the last shown label and the camera error flag. When the overlay leaves composition, the scanner
 * client is closed and the camera use cases are unbound.
 */
package com.example.ui.components

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.example.data.model.Product
import com.example.ui.util.barcodeCandidates
import com.example.ui.viewmodel.AdminViewModel
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Pantalla completa con visor de cámara; cada lectura se notifica con [onHit]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BarcodeScanOverlay(
    viewModel: AdminViewModel,
    title: String,
    hint: String,
    onClose: () -> Unit,
    onHit: (barcode: String, product: Product?) -> Unit
) {
    val ctx = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // Remembered so every frame across recompositions uses one client, the same one closed in
    // onDispose.
    val scanner = remember { BarcodeScanning.getClient() }
    DisposableEffect(Unit) {
        // The scanner client and the camera are released when the overlay leaves composition; a
        // camera that never started (none on the device) has nothing to release.
        onDispose {
            scanner.close()
            // The provider is fetched again here because the binding lives inside the AndroidView
            // factory. unbindAll releases every use case bound to the process camera provider, and
            // runCatching absorbs a failed get().
            val providerFuture = ProcessCameraProvider.getInstance(ctx)
            providerFuture.addListener({ runCatching { providerFuture.get().unbindAll() } }, ContextCompat.getMainExecutor(ctx))
        }
    }

    // Maps each trimmed code to the wall-clock millisecond of its last accepted read. The shown
    // code only adds or overwrites entries.
    val lastHandledAt = remember { mutableMapOf<String, Long>() }
    // Set from the moment a read is accepted until 900 ms after onHit returns. Any codes decoded
    // meanwhile are discarded, not queued.
    val busy = remember { mutableStateOf(false) }
    // An empty value means nothing has been read yet, and the label below stays hidden.
    val lastCode = remember { mutableStateOf("") }
    val cameraError = remember { mutableStateOf(false) }
    // Checked once at first composition. After that, only the launcher callback changes it, and a
    // grant then makes the camera branch compose.
    val hasCameraPermission = remember {
        mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        hasCameraPermission.value = granted
    }

    // Runs on entering composition. A denial leaves the flag false, so the permission message
    // stays on screen.
    LaunchedEffect(Unit) {
        if (!hasCameraPermission.value) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    // Called from the analyzer and ML Kit success listeners, both on the main thread, so busy and
    // lastHandledAt are touched from one thread.
    fun handleCodes(candidates: List<String>) {
        val first = candidates.firstOrNull().orEmpty()
        if (first.isBlank()) return
        if (busy.value) return
        val now = System.currentTimeMillis()
        // For example, candidates [" 123 ", "456"] give keys ["123", "456"]. Adding first again
        // cannot add a new key, and distinct removes duplicates.
        val keys = (candidates + first).map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        // Ignora códigos ya leídos hace menos de 1,6 s
        for (k in keys) {
            // If any key was accepted less than 1600 ms ago, the whole batch is dropped without
            // refreshing its stamps. A code read at t=1000 is ignored at t=2500 (1500 ms apart)
            // and accepted at t=2700. An unseen key counts as time 0 and always passes.
            if (now - (lastHandledAt[k] ?: 0L) < 1_600L) return
        }
        // Every key is stamped, so an alternate decoding of the same barcode is also held back for
        // 1.6 s.
        for (k in keys) lastHandledAt[k] = now
        busy.value = true
        scope.launch {
            val resolution = viewModel.findProductByBarcodes(candidates)
            // Uses the resolver's scannedCode unless it is null or blank; otherwise it uses the
            // untrimmed first candidate.
            val scanned = resolution?.scannedCode?.ifBlank { first } ?: first
            // Shows the product name when one is found, or the code when there is no product.
            lastCode.value = resolution?.product?.nombre ?: scanned
            ScanFeedback.onScanSuccess(ctx, ScanFeedback.Mode.CAMERA)
            onHit(scanned, resolution?.product)
            // The cool-down keeps one physical scan from firing onHit again right after the
            // previous hit.
            delay(900)
            busy.value = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClose) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver")
                    }
                },
                actions = {
                    TextButton(onClose) { Text("Cerrar") }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(Color(0xFF0A0E0C)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(14.dp),
                contentAlignment = Alignment.TopStart
            ) {
                if (hasCameraPermission.value) {
                    // The factory runs once when the view is created. Binding happens later, on
                    // the main executor, once the provider future completes.
                    AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = { context ->
                            val previewView = PreviewView(context).apply {
                                scaleType = PreviewView.ScaleType.FILL_CENTER
                            }
                            val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
                            cameraProviderFuture.addListener(
                                {
                                    val cameraProvider = cameraProviderFuture.get()
                                    val preview = Preview.Builder().build().also {
                                        it.setSurfaceProvider(previewView.surfaceProvider)
                                    }
                                    // With KEEP_ONLY_LATEST, frames produced while the analyzer
                                    // holds an image are replaced by the newest one instead of
                                    // piling up.
                                    val imageAnalysis = ImageAnalysis.Builder()
                                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                        .build()
                                    imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(context)) { imageProxy: ImageProxy ->
                                        val mediaImage = imageProxy.image
                                        // A frame with no media image is closed at once. Otherwise
                                        // the analyzer would receive no further frames.
                                        if (mediaImage == null) {
                                            imageProxy.close()
                                            return@setAnalyzer
                                        }
                                        val image = InputImage.fromMediaImage(
                                            mediaImage,
                                            imageProxy.imageInfo.rotationDegrees
                                        )
                                        // The proxy is closed in the complete listener, which
                                        // fires after success and after failure. The next frame is
                                        // therefore analysed only when ML Kit has finished with
                                        // this one.
                                        scanner.process(image)
                                            .addOnSuccessListener { barcodes ->
                                                val codes = barcodeCandidates(barcodes)
                                                // A frame with no usable candidates never reaches
                                                // handleCodes, so it does not affect busy or the
                                                // timestamps.
                                                if (codes.isNotEmpty()) {
                                                    handleCodes(codes)
                                                }
                                            }
                                            .addOnCompleteListener {
                                                imageProxy.close()
                                            }
                                    }
                                    try {
                                        // Clearing earlier bindings first keeps the bind from
                                        // conflicting with use cases left on the shared provider.
                                        // Binding to the lifecycle owner starts and stops the
                                        // camera with it.
                                        cameraProvider.unbindAll()
                                        cameraProvider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis)
                                    } catch (_: Exception) {
                                        // cerrado / sin cámara
                                        cameraError.value = true
                                    }
                                },
                                ContextCompat.getMainExecutor(context)
                            )
                            previewView
                        }
                    )
                    ScannerViewfinderOverlay(caption = hint)
                    // Drawn on top of the preview box when the binding threw, for example when no
                    // back camera exists.
                    if (cameraError.value) {
                        Text(
                            "No se pudo abrir la cámara",
                            color = Color.White,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                } else {
                    Text(
                        "Hace falta permiso de cámara",
                        color = Color.White,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
            // Sits below the camera box and appears only after the first accepted read.
            if (lastCode.value.isNotBlank()) {
                Text(
                    text = "Último: ${lastCode.value}",
                    color = Color(0xFFB6E0C8),
                    fontSize = 13.sp,
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
    }
}
