package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.example.data.model.CajaCerrarTurnoResponse
import com.example.data.model.GenericResponse
import com.example.data.model.Inversor
import com.example.data.model.InversoresResponse
import com.example.data.model.PedidoProveedor
import com.example.data.model.SingleInversorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    /** Archiva tickets viejos sin WhatsApp. Devuelve mensaje para mostrar en pantalla. */
    suspend fun archivarTicketsSinWhatsapp(dias: Int): String {
        return withContext(Dispatchers.IO) {
        try {
            val response = getApiService().archivarTickets(
                mapOf(
                    "dias" to dias,
                    "solo_sin_whatsapp" to true
                )
            )
            // A server message wins even on success. The fixed text is used only when the message
            // is null.
            response.message ?: if (response.success) "Archivo completado" else "No se pudo archivar"
        } catch (e: Exception) {
            e.message ?: "Error de red"
        }
        }
    }

    /**
     * Prefers htmlUrl over archivoHtml. Blank values count as absent, so this returns null only
     * when both are null or blank.
     */
    fun cajaHtmlApiPath(response: CajaCerrarTurnoResponse): String? {
        return response.htmlUrl?.takeIf { it.isNotBlank() }
            ?: response.archivoHtml?.takeIf { it.isNotBlank() }
    }

    suspend fun fetchInversores(soloActivos: Boolean): InversoresResponse {
        return withContext(Dispatchers.IO) {
            getApiService().getInversores(soloActivos).also { res ->
                if (res.success && !res.inversores.isNullOrEmpty()) {
                    // Connection state is marked healthy only when the list is non-empty; an empty
                    // successful reply leaves isOnline and connectionError as they were.
                    // Exceptions propagate.
                    isOnline.value = true
                    connectionError.value = null
                }
            }
        }
    }

    suspend fun addInversor(
        inversor: Inversor
    ): SingleInversorResponse {
        // Server and network errors reach the caller.
        return withContext(Dispatchers.IO) {
            getApiService().createInversor(inversor)
        }
    }

    suspend fun modifyInversor(
        id: Int,
        inversor: Inversor
    ): SingleInversorResponse {
        return withContext(Dispatchers.IO) {
            getApiService().updateInversor(id, inversor)
        }
    }

    suspend fun removeInversor(id: Int): GenericResponse {
        return withContext(Dispatchers.IO) {
            getApiService().deleteInversor(id)
        }
    }

    suspend fun fetchPedidos(estado: String? = null): List<PedidoProveedor> {
        return withContext(Dispatchers.IO) {
        try {
            val resolvedState = if (estado == "Todos") null else estado
            val res = getApiService().getPedidos(estado = resolvedState)
            if (res.success) {
                isOnline.value = true
                connectionError.value = null
                // A successful reply with null data yields an empty list. A failed reply also
                // yields an empty list and leaves connection state untouched.
                res.data ?: emptyList()
            } else emptyList()
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "fetchPedidos: ${e.message}")
            // Logs and rethrows, so callers of the pedido fetches must catch network errors
            // themselves, unlike archivarTicketsSinWhatsapp, which never throws.
            throw e
        }
        }
    }

    suspend fun fetchPedidosActivos(estado: String? = null): List<PedidoProveedor> {
        return withContext(Dispatchers.IO) { try {
            val estadoFiltro = if (estado == "Todos") null else estado
            val res = getApiService().getPedidosActivos(estado = estadoFiltro)
            if (res.success) {
                isOnline.value = true
                connectionError.value = null
                res.data ?: emptyList()
            } else emptyList()
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "fetchPedidosActivos: ${e.message}")
            throw e
        } }
    }

    suspend fun fetchPedidosHistorial(estado: String? = null): List<PedidoProveedor> {
        return withContext(Dispatchers.IO) {
            try {
                val estadoFiltro = if (estado == "Todos") null else estado
                val res = getApiService().getPedidosHistorial(estado = estadoFiltro)
                if (res.success) {
                    isOnline.value = true
                    connectionError.value = null
                    res.data ?: emptyList()
                } else emptyList()
            } catch (e: Exception) {
                android.util.Log.w("AdminViewModel", "fetchPedidosHistorial: ${e.message}")
                throw e
            }
        }
    }

}
