/*
 * Ties an ML Kit barcode scanner to a Compose effect, so disposing the effect closes the scanner.
 */
package com.example.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import com.google.mlkit.vision.barcode.BarcodeScanner

class BarcodeScannerDisposable(
    private val barcodeScanner: BarcodeScanner,
) : DisposableEffectResult {
    override fun dispose() {
        barcodeScanner.close()
    }
}
