/*
 * Loads a picked PDF into memory and passes its bytes and a name to the view model's import,
 * storing the response in resultado. The finally block resets importando on every outcome.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.example.data.model.CotizacionImportPdfResponse
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException

internal suspend fun pickPdfImport(
    ctx: Context, uri: Uri, vm: AdminViewModel,
    importando: MutableState<Boolean>,
    resultado: MutableState<CotizacionImportPdfResponse?>
) {
    importando.value = true
    try {
        val bytes = ctx.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        if (bytes != null) {
            // Keeps only the text after the last slash of the last segment. A null segment falls
            // back to a fixed name.
            val nombre = uri.lastPathSegment?.substringAfterLast('/') ?: "cotizacion.pdf"
            resultado.value = vm.importarCotizacionPdf(bytes, nombre)
        } else vm.notifyUser("No se pudo leer el PDF")
    } catch (e: CancellationException) { throw e } catch (e: Exception) { vm.notifyUser(vm.humanError(e, "No se pudo leer el PDF")) }
    finally { importando.value = false }
}
