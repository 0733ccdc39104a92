/*
 * Sends the final receipt confirmation for one order, with every line marked verified and the
 * order closed, then clears the saving flag and reports the server result.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.ConfirmarRecepcionRequest
import com.example.data.model.PedidoVerificacionLinea
import com.example.ui.viewmodel.AdminViewModel
import java.io.File

internal suspend fun confirmarRecepcion(
    viewModel: AdminViewModel,
    pedidoId: Int,
    onBack: () -> Unit,
    lineas: MutableState<List<PedidoVerificacionLinea>>,
    fotoPath: MutableState<File?>,
    guardando: MutableState<Boolean>,
) {
    val lineasRecibidas = lineas.value.map { l ->
        l.copy(verificado = true)
    }
    val foto = fotoPath.value
    // The note only records that a photo exists; the request never carries the file.
    val nota = if (foto != null && foto.exists()) "Foto de evidencia en el teléfono" else null
    val body = ConfirmarRecepcionRequest(
        lineas = lineasRecibidas,
        notasRecepcion = nota,
        cerrar = true,
    )
    val resp = viewModel.confirmarRecepcionPedido(pedidoId, body)
    // This is reset before the result check, so it clears on both success and failure.
    guardando.value = false
    if (resp?.success == true) {
        viewModel.notifyUser(resp.message ?: "Inventario actualizado")
        onBack()
    } else {
        viewModel.notifyUser(resp?.message ?: "No se pudo confirmar")
    }
}
