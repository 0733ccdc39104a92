/*
 * Closes the cash-register shift through the view model with document generation on; on success it
 * marks the screen closed, stores the response and its summary, and notifies the user, while
 * failures and exceptions only produce a message. The processing flag is cleared whichever way it
 * ends.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.CajaCerrarTurnoResponse
import com.example.data.model.CajaPreviewResumen
import com.example.ui.viewmodel.AdminViewModel
import kotlinx.coroutines.CancellationException

internal suspend fun cerrarCorteCaja(
    viewModel: AdminViewModel,
    monto: Double,
    empleadoCierre: MutableState<String>,
    notas: MutableState<String>,
    cerrado: MutableState<Boolean>,
    ultimoCierre: MutableState<CajaCerrarTurnoResponse?>,
    preview: MutableState<CajaPreviewResumen?>,
    procesando: MutableState<Boolean>
) {
    try {
        val r = viewModel.cerrarCajaTurno(
            montoCierre = monto,
            empleadoCierre = empleadoCierre.value,
            notas = notas.value,
            generarDocumentos = true,
        )
        if (r.success) {
            cerrado.value = true
            ultimoCierre.value = r
            preview.value = r.resumen
            // Prefers the server's count, then the list size, else 0; a null count with a 3-item
            // list gives 3.
            val invCount = r.whatsappInversoresCount ?: r.whatsappInversores?.size ?: 0
            val msg = when {
                invCount > 0 -> "Turno cerrado · $invCount inversor(es) listos para WhatsApp"
                else -> "Turno cerrado · revisa el resumen"
            }
            viewModel.notifyUser(msg)
        } else {
            viewModel.notifyUser(r.message ?: "No se pudo cerrar")
        }
    } catch (e: CancellationException) {
        // Rethrown so the coroutine still stops instead of showing an error message.
        throw e
    } catch (e: Exception) {
        viewModel.notifyUser(viewModel.humanError(e, "No se pudo cerrar el turno"))
    } finally {
        procesando.value = false
    }
}
