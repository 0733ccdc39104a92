/*
 * Fetches a reply for the query key through getRhopoCopiloto and appends it to chatLines as a
 * "rhopo" entry, or appends an error entry naming the label.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── Motor de consulta genérico ────────────────────────────────────────────
suspend fun sendRhopoQuery(
    clave: String, label: String,
    viewModel: AdminViewModel, chatLines: MutableState<List<Pair<String,String>>>
) {
    try {
        val api = withContext(Dispatchers.IO) { viewModel.rhopoApi }
        val resp = withContext(Dispatchers.IO) { api.getRhopoCopiloto(clave) }
        // Assigning a new list is what notifies MutableState observers; a null texto appends an
        // empty entry.
        chatLines.value = chatLines.value + ("rhopo" to (resp.texto ?: ""))
    } catch (e: CancellationException) {
        // Rethrown so cancellation is not shown as an error line.
        throw e
    } catch (e: Exception) {
        chatLines.value = chatLines.value + ("rhopo" to "Error: $label")
    }
}
