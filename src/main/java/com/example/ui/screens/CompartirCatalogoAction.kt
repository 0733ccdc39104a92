/*
 * Downloads the catalog HTML at the given storage path into the cache as catalogo.html, then
 * shares it as text/html through the system share sheet. If no file comes back, or any exception
 * other than cancellation is thrown, the user gets a message instead.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.ui.util.DocumentShareHelper
import com.example.ui.viewmodel.AdminViewModel
import java.io.File
import kotlinx.coroutines.CancellationException

internal class CompartirCatalogoAction(
    private val context: Context,
    private val viewModel: AdminViewModel,
    private val path: String,
    private val compartiendoHtml: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            val file: File? = DocumentShareHelper.downloadToCache(
                context = context,
                viewModel = viewModel,
                storagePath = path,
                fileName = "catalogo.html",
            )
            if (file != null) {
                DocumentShareHelper.shareFile(context, file, "text/html", "Compartir catálogo")
            } else {
                viewModel.notifyUser("No se pudo bajar el HTML para compartir")
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of showing an error message.
            throw e
        } catch (e: Exception) {
            viewModel.notifyUser(viewModel.humanError(e, "No se pudo compartir"))
        } finally {
            // Clears the sharing flag on every exit, including cancellation.
            compartiendoHtml.value = false
        }
    }
}
