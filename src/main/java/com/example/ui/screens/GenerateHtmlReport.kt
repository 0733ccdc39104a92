/*
 * Requests an HTML report for the chosen type and date range, stores the resolved file URL in
 * lastGeneratedUrl and notifies the user; exceptions surface as a long toast instead.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.AdminViewModel

internal suspend fun generateHtmlReport(
    viewModel: AdminViewModel,
    context: Context,
    selectedReportType: MutableState<String>,
    startDate: MutableState<String>,
    endDate: MutableState<String>,
    lastGeneratedUrl: MutableState<String>,
    isGeneratingHtml: MutableState<Boolean>
) {
    try {
        val response = viewModel.generateHtml(
            selectedReportType.value,
            startDate.value,
            endDate.value
        )
        if (response.success) {
            val fullUrl = viewModel.reportFileUrl(response.archivoUrl)
            // A null URL from reportFileUrl becomes an empty string here, so the state never holds
            // null.
            lastGeneratedUrl.value = fullUrl.orEmpty()
            viewModel.notifyUser("HTML listo. Ábralo abajo solo si quiere exportar.")
        } else {
            viewModel.notifyUser("No se pudo generar el HTML")
        }
    } catch (exc: Exception) {
        Toast.makeText(
            context,
            "Error de red: ${exc.message}",
            Toast.LENGTH_LONG
        ).show()
    } finally {
        // Runs on success, failure and exception alike, so the busy flag is always cleared.
        isGeneratingHtml.value = false
    }
}
