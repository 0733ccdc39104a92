package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.PrepararWhatsappDocResponse
import com.example.ui.viewmodel.AdminViewModel

/**
 * Prepares the supplier quote WhatsApp message; returns the message text and
 * WhatsApp URL on success, otherwise notifies the user and returns null.
 */
suspend fun prepararWhatsappProveedor(
    viewModel: AdminViewModel,
    id: Int,
    createdPhoneState: MutableState<String>,
    tipo: String
): Pair<String, String?>? {
    val response: PrepararWhatsappDocResponse? = viewModel.prepararWhatsappCotizacionProveedor(
        id,
        tipo,
        createdPhoneState.value
    )
    if (response != null && response.success) {
        // A null mensaje yields an empty text rather than failing.
        return Pair(response.mensaje ?: "", response.waUrl)
    }
    // Covers both a null response and success false; the fallback text applies when no message
    // came back.
    viewModel.notifyUser(response?.message ?: "Revise el teléfono del proveedor")
    return null
}
