/*
 * Builds the start request from the trimmed concept text and the given amount, then posts it.
 */
package com.example.ui.screens

import com.example.data.model.RonValidarIniciarRequest
import com.example.data.remote.ApiService

import androidx.compose.runtime.MutableState

internal suspend fun postValidarIniciar(api: ApiService, monto: Double, valConcepto: MutableState<String>) =
    api.postRhopoValidarIniciar(RonValidarIniciarRequest(valConcepto.value.trim(), monto))
