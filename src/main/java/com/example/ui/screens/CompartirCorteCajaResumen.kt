/*
 * Forwards a possibly null path and a summary unchanged to compartirHtml, where the summary serves
 * as the fallback preview.
 */
package com.example.ui.screens

import android.content.Context

import com.example.data.model.CajaPreviewResumen
import com.example.ui.viewmodel.AdminViewModel

internal suspend fun compartirCorteCajaResumen(
    path: String?,
    res: CajaPreviewResumen,
    context: Context,
    viewModel: AdminViewModel
) {
    compartirHtml(
        context = context,
        viewModel = viewModel,
        htmlPathDesdePc = path,
        previewFallback = res,
    )
}
