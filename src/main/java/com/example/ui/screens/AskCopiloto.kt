/*
 * Fetches a Copiloto entry for a key on the IO dispatcher and appends the reply to the shared chat
 * list as a pair tagged rhopo, or appends an error line if the fetch fails.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun askCopiloto(
    detail: String,
    viewModel: AdminViewModel,
    clave: String,
    chatLines: MutableState<List<Pair<String, String>>>,
) {
    try {
        val api = withContext(Dispatchers.IO) { fetchCopilotoApi(viewModel) }
        val body = withContext(Dispatchers.IO) { getCopiloto(api, clave) }
        // A null texto still adds a line, with an empty reply; assigning a new list is what
        // updates the observed state.
        chatLines.value = chatLines.value + ("rhopo" to (body.texto ?: ""))
    } catch (e: CancellationException) {
        // Cancellation must be rethrown before the broader Exception catch, so that it still ends
        // the coroutine.
        throw e
    } catch (e: Exception) {
        // The error line names the requested entry, not the exception
        chatLines.value = chatLines.value + ("rhopo" to "Error: $detail")
    }
}
