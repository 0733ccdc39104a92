/*
 * Builds the answer request for a validation step and posts it, preferring the concept and amount
 * the step carries over what the user typed.
 */
package com.example.ui.screens

import com.example.data.model.RonValidacionData
import com.example.data.model.RonValidarResponderRequest
import com.example.data.model.RonValidarResponse
import com.example.data.remote.ApiService

import androidx.compose.runtime.MutableState

internal suspend fun postValidarResponder(
    api: ApiService,
    paso: RonValidacionData,
    oid: String,
    valConcepto: MutableState<String>,
    valMonto: MutableState<String>,
    valAcum: MutableState<Map<String, String>?>
): RonValidarResponse = api.postRhopoValidarResponder(
    RonValidarResponderRequest(
        paso.concepto ?: valConcepto.value.trim(),
        paso.condicionId ?: "",
        oid,
        paso.monto ?: (valMonto.value.replace(",", "").toDoubleOrNull() ?: 0.0),
        valAcum.value
    )
)
