/*
 * Requests a PDF report with the current type and dates, resolves a successful response's
 * archivoUrl into lastGeneratedUrl, and leaves that URL untouched when the response reports
 * failure.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.AdminViewModel

internal suspend fun generatePdfReport(
    viewModel: AdminViewModel,
    context: Context,
    selectedReportType: MutableState<String>,
    startDate: MutableState<String>,
    endDate: MutableState<String>,
    lastGeneratedUrl: MutableState<String>,
    isGeneratingPdf: MutableState<Boolean>
) {
    try {
        val response = viewModel.generatePdf(
            selectedReportType.value,
            startDate.value,
            endDate.value
        )
        if (response.success) {
            val fullUrl = viewModel.reportFileUrl(response.archivoUrl)
            // Null resolves to an empty string, keeping the state non-null.
            lastGeneratedUrl.value = fullUrl.orEmpty()
            viewModel.notifyUser("PDF listo. Ábralo abajo solo si quiere exportar.")
        } else {
            viewModel.notifyUser("No se pudo generar el PDF")
        }
    } catch (exc: Exception) {
        Toast.makeText(
            context,
            "Error de comunicación: ${exc.message}",
            Toast.LENGTH_LONG
        ).show()
    } finally {
        // Clearing the flag in finally resets the PDF busy state even when the request throws.
        isGeneratingPdf.value = false
    }
}
