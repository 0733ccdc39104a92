/*
 * Uploads picked photos as evidence for one investor: it reads the URIs into parts off the main
 * thread, sends them with the notes, reloads evidence on success and reports the outcome through
 * onDone.
 */
package com.example.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun AdminViewModel.uploadInvestorEvidenceUris(
    uris: List<Uri>,
    id: Int,
    notes: String,
    onDone: (Boolean, String) -> Unit
) {
    viewModelScope.launch {
        try {
            val parts = withContext(Dispatchers.IO) {
                uploadEvidenceParts(this@uploadInvestorEvidenceUris, uris)
            }
            // If no URI could be read, nothing is sent.
            if (parts.isEmpty()) {
                onDone(false, "No se pudo leer la foto")
                return@launch
            }

            val response = withContext(Dispatchers.IO) {
                requestInvestorEvidenceUpload(this@uploadInvestorEvidenceUris, id, parts, notes)
            }

            if (response.success) {
                loadInvestorEvidence()
            }

            // The response message wins, and the fixed texts apply only when it is null.
            val message = response.message ?: if (response.success) {
                "Fotos guardadas"
            } else {
                "No se pudieron subir"
            }
            onDone(response.success, message)
        } catch (e: Exception) {
            // An exception from either IO step also ends here.
            onDone(false, e.localizedMessage ?: "Error al subir")
        }
    }
}
