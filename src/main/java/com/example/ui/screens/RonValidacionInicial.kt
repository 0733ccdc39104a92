/*
 * Starts a validation for an amount, gets the API and posts the trimmed concept and amount on
 * Dispatchers.IO, then updates shared Compose state on the caller's context. A reply with a
 * non-blank question and options becomes the pending step in valPaso, and any other successful
 * data goes to aplicarResultadoValidacion. Failed replies append a ("rhopo", message) pair to
 * chatLines.
 */
package com.example.ui.screens

import com.example.data.model.RonValidacionData
import com.example.ui.viewmodel.AdminViewModel

import androidx.compose.runtime.MutableState

import java.text.NumberFormat

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runValidacionInicial(
    viewModel: AdminViewModel,
    monto: Double,
    valConcepto: MutableState<String>,
    chatLines: MutableState<List<Pair<String, String>>>,
    valPaso: MutableState<RonValidacionData?>,
    valAcum: MutableState<Map<String, String>?>,
    currency: NumberFormat
) {
    // Any exception other than cancellation becomes a chat line instead of propagating to the caller.
    try {
        val api = withContext(Dispatchers.IO) { rhopoApiOf(viewModel) }
        val resp = withContext(Dispatchers.IO) { postValidarIniciar(api, monto, valConcepto) }
        if (!resp.success || resp.data == null) {
            // A fixed text is used when the server sends no message.
            chatLines.value = chatLines.value + ("rhopo" to (resp.message ?: "Error al validar"))
        } else {
            val d = resp.data
            // If opciones is null or empty, even a reply with a question is handed on as a final
            // result.
            if (d.pregunta != null && !d.pregunta.isNullOrBlank() && !d.opciones.isNullOrEmpty()) {
                // A follow-up question: show it and start collecting answers afresh
                valPaso.value = d
                valAcum.value = null
            } else {
                aplicarResultadoValidacion(valPaso, valAcum, chatLines, currency, d)
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of being shown as an error line.
        throw e
    } catch (e: Exception) {
        chatLines.value = chatLines.value + ("rhopo" to "Error: ${e.message}")
    }
}
