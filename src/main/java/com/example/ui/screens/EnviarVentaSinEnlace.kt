/*
 * Re-prepares a sale's WhatsApp message with queueing and queue update enabled, then shows a toast
 * and reloads when the returned message is non-blank.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import com.example.data.model.WhatsappColaItem
import com.example.ui.viewmodel.AdminViewModel

internal suspend fun enviarVentaSinEnlace(
    viewModel: AdminViewModel,
    ventaId: Int,
    item: WhatsappColaItem,
    htmlApiPath: String?,
    context: Context,
    onReload: () -> Unit,
) {
    val base = viewModel.absoluteServerUrl("").trimEnd('/')
    // A null or blank htmlApiPath makes incluirHtml true, so the server includes the HTML; a given
    // local path turns it off.
    val hasLocal = !htmlApiPath.isNullOrBlank()
    val prep = viewModel.prepararWhatsappVenta(
        ventaId = ventaId,
        baseUrl = base,
        whatsapp = item.numero,
        encolar = true,
        actualizarCola = true,
        incluirHtml = !hasLocal,
    )
    // A null result or a blank message skips both the toast and the reload.
    if (prep != null && !prep.mensaje.isNullOrBlank()) {
        Toast.makeText(context, "Mensaje actualizado (sin enlace local)", Toast.LENGTH_SHORT).show()
        onReload()
    }
}
