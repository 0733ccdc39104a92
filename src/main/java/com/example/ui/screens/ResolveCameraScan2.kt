/*
 * Suspending entry point that forwards scanned candidate codes, unchanged, to resolveScan with the
 * camera feedback mode.
 */
package com.example.ui.screens

import android.content.Context
import com.example.ui.components.ScanFeedback
import com.example.ui.viewmodel.AdminViewModel

/** Resuelve códigos escaneados con la cámara. */
suspend fun resolveCameraScan2(
    context: Context,
    model: AdminViewModel,
    candidates: List<String>
) {
    // No filtering happens here.
    resolveScan(context, model, candidates, ScanFeedback.Mode.CAMERA)
}
