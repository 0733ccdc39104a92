/*
 * Shares the shift-close HTML through compartirHtml, passing the path as given and the preview
 * state's current value, read once at call time, as the fallback summary.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.model.CajaPreviewResumen
import com.example.ui.viewmodel.AdminViewModel

private suspend fun compartirCorteCajaHtml(
    htmlPathDesdePc: String?,
    preview: MutableState<CajaPreviewResumen>,
    context: Context,
    viewModel: AdminViewModel
) {
    compartirHtml(
        context = context,
        viewModel = viewModel,
        htmlPathDesdePc = htmlPathDesdePc,
        previewFallback = preview.value,
    )
}
