package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.example.data.model.CreatePedidoRequest
import com.example.data.model.CreatePedidoResponse
import com.example.data.model.GenericResponse
import com.example.data.model.ProveedorItem
import com.example.data.model.WhatsappColaItem
import com.example.data.model.WhatsappMacro
import com.example.data.model.WhatsappMacrosSaveRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "AdminViewModel"

    // Estado de la conexión
    private val host = MutableStateFlow("")

    // ── Suspend: macros, cola WhatsApp, proveedores ────────────────

    suspend fun guardarMacrosWhatsapp(macros: List<WhatsappMacro>): GenericResponse = withContext(Dispatchers.IO) {
        getApiService().saveWhatsappMacros(WhatsappMacrosSaveRequest(macros = macros))
    }

    suspend fun fetchColaWhatsapp(estado: String? = null): List<WhatsappColaItem> {
        // With no host set, return at once rather than issuing a request.
        if (host.value.isBlank()) return emptyList()
        return try {
            val resp = withContext(Dispatchers.IO) { getApiService().getWhatsappCola(estado) }
            // A failed response and a null item list both give an empty list, so callers cannot
            // tell an error from an empty queue.
            if (resp.success) resp.items ?: emptyList() else emptyList()
        } catch (e: Exception) {
            Log.w(TAG, "fetchColaWhatsapp: ${e.message}")
            emptyList()
        }
    }

    suspend fun marcarColaEnviada(id: String): Boolean {
        // Any exception, including a network failure, is reported as false and is not logged.
        return try {
            val resp = withContext(Dispatchers.IO) {
                getApiService().patchWhatsappCola(id, mapOf("estado" to "enviado"))
            }
            resp.success
        } catch (e: Exception) {
            false
        }
    }

    suspend fun eliminarColaItem(id: String): Boolean {
        return try {
            val resp = withContext(Dispatchers.IO) { getApiService().deleteWhatsappCola(id) }
            resp.success
        } catch (e: Exception) {
            false
        }
    }

    suspend fun fetchProveedores(): List<ProveedorItem> {
        if (host.value.isBlank()) return emptyList()
        return try {
            withContext(Dispatchers.IO) { getApiService().getProveedores() }
        } catch (e: Exception) {
            Log.w(TAG, "fetchProveedores: ${e.message}")
            emptyList()
        }
    }

    /**
     * Unlike the fetches, this neither checks the host nor catches errors, so network and parsing
     * exceptions reach the caller.
     */
    suspend fun crearPedidoProveedor(request: CreatePedidoRequest): CreatePedidoResponse = withContext(Dispatchers.IO) {
        getApiService().crearPedido(request)
    }

}
