/*
 * Posts a question on the IO dispatcher and appends the answer to the shared chat list as a pair
 * tagged rhopo; any failure other than cancellation becomes a chat line.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun askRhopo(
    viewModel: AdminViewModel,
    q: String,
    chatLines: MutableState<List<Pair<String, String>>>,
) {
    try {
        val api = withContext(Dispatchers.IO) { fetchRhopoApi(viewModel) }
        val body = withContext(Dispatchers.IO) { postPregunta(api, q) }
        // On success, blank texto gives the knowledge-base fallback and null texto gives Sin
        // respuesta.; on failure, message is used, or Error if it is null.
        val t = if (body.success) body.texto?.ifBlank { "Sin respuesta en la base de conocimiento." } ?: "Sin respuesta." else body.message ?: "Error"
        chatLines.value = chatLines.value + ("rhopo" to t)
    } catch (e: CancellationException) {
        // Rethrown so cancellation still stops the coroutine.
        throw e
    } catch (e: Exception) {
        // Any exception other than cancellation becomes a chat line instead of reaching the caller.
        chatLines.value = chatLines.value + ("rhopo" to "Error: ${e.message}")
    }
}
