/*
 * Reads the text, client and number from Compose state, asks the view model for a quotation built
 * from that text, and stores a one-line result back into state.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.CotizacionDesdeTextoResponse
import com.example.ui.viewmodel.AdminViewModel

// Parses the text block without saving and writes a short summary into the preview state.
suspend fun parseCotizacionPreview(
    viewModel: AdminViewModel,
    textoBloqueState: MutableState<String>,
    clienteState: MutableState<String>,
    numeroState: MutableState<String>,
    parsePreviewState: MutableState<String>,
) {
    val texto = textoBloqueState.value
    val clienteTexto = clienteState.value
    // A blank client name falls back to "Cliente".
    val clienteNombre = if (clienteTexto.isBlank()) "Cliente" else clienteTexto
    val numero = numeroState.value

    val resp: CotizacionDesdeTextoResponse? = viewModel.cotizacionDesdeTexto(
        texto,
        false,
        clienteNombre,
        numero,
    )

    val preview = when {
        resp?.success == true -> {
            // A null product list counts as zero.
            val n = resp.productos?.size ?: 0
            "OK: $n producto(s), total ${resp.total}"
        }
        // A null message, or a null reply, both show "Sin respuesta".
        resp != null -> resp.message ?: "Sin respuesta"
        else -> "Sin respuesta"
    }

    parsePreviewState.value = preview
}
