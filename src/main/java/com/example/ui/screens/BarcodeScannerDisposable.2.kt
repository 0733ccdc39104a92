/*
 * Closes the wrapped ML Kit barcode scanner when the Compose disposable effect is disposed.
 */
package com.example.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import com.google.mlkit.vision.barcode.BarcodeScanner

class BarcodeScannerDisposable(
    private val scanner: BarcodeScanner,
) : DisposableEffectResult {
    override fun dispose() {
        scanner.close()
    }
}
