/*
 * Suspends while the shared resolveScan handles the candidate codes, tagged with the camera
 * feedback mode.
 */
package com.example.ui.screens

import android.content.Context
import com.example.ui.components.ScanFeedback
import com.example.ui.viewmodel.AdminViewModel

/** Resuelve códigos escaneados con la cámara. */
suspend fun resolveCameraScan(
    context: Context,
    model: AdminViewModel,
    candidates: List<String>
) {
    // The candidates pass through unchanged.
    resolveScan(context, model, candidates, ScanFeedback.Mode.CAMERA)
}
