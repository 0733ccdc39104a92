/*
 * Sends the user's answer to a pending validation step and applies the reply. Unlike
 * runValidacionInicial it does not look for a follow-up question itself, so any successful data
 * goes to aplicarResultadoValidacion with valPaso, valAcum and chatLines. Failed replies and
 * exceptions become ("rhopo", text) chat lines, while cancellation propagates.
 */
package com.example.ui.screens

import com.example.data.model.RonValidacionData
import com.example.ui.viewmodel.AdminViewModel

import androidx.compose.runtime.MutableState

import java.text.NumberFormat

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runValidacionResponder(
    viewModel: AdminViewModel,
    paso: RonValidacionData,
    oid: String,
    valConcepto: MutableState<String>,
    valMonto: MutableState<String>,
    valAcum: MutableState<Map<String, String>?>,
    chatLines: MutableState<List<Pair<String, String>>>,
    valPaso: MutableState<RonValidacionData?>,
    currency: NumberFormat
) {
    try {
        val api = withContext(Dispatchers.IO) { rhopoApiOf(viewModel) }
        // oid is the chosen option, and concept, amount and accumulated answers come from paso or
        // the shared state.
        val resp = withContext(Dispatchers.IO) {
            postValidarResponder(api, paso, oid, valConcepto, valMonto, valAcum)
        }
        if (!resp.success || resp.data == null) {
            chatLines.value = chatLines.value + ("rhopo" to (resp.message ?: "Error"))
        } else {
            aplicarResultadoValidacion(valPaso, valAcum, chatLines, currency, resp.data)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        chatLines.value = chatLines.value + ("rhopo" to "Error: ${e.message}")
    }
}
