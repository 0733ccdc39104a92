package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.local.RegistroUndoAction
import com.example.data.model.MovilVentaTicketResponse
import com.example.data.model.PrepararWhatsappVentaRequest
import com.example.data.model.PrepararWhatsappVentaResponse
import com.example.data.model.Product
import java.net.URI
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    suspend fun fetchMovilVentaTicket(ventaId: Int): MovilVentaTicketResponse? {
        if (host.value.isBlank() || ventaId <= 0) return null
        return try {
            withContext(Dispatchers.IO) {
                val resp = getApiService().getMovilVentaTicket(ventaId)
                // Blank host, ventaId <= 0, an unsuccessful response and any exception all give
                // null.
                if (resp.success) resp else null
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "fetchMovilVentaTicket: ${e.message}")
            null
        }
    }

    suspend fun prepararWhatsappVenta(
        ventaId: Int,
        baseUrl: String,
        whatsapp: String? = null,
        encolar: Boolean = false,
        actualizarCola: Boolean = false,
        incluirHtml: Boolean = true,
    ): PrepararWhatsappVentaResponse? {
        if (host.value.isBlank() || ventaId <= 0) return null
        return try {
            withContext(Dispatchers.IO) {
                val resp = getApiService().prepararWhatsappVenta(
                    ventaId,
                    PrepararWhatsappVentaRequest(
                        baseUrl = baseUrl,
                        whatsapp = whatsapp,
                        encolar = encolar,
                        actualizarCola = actualizarCola,
                        incluirHtml = incluirHtml,
                    )
                )
                // Unlike the ticket fetch, an unsuccessful response is returned as is.
                resp
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "prepararWhatsappVenta: ${e.message}")
            null
        }
    }

    fun ticketPdfApiPath(ventaId: Int): String = "/api/ticket-digital/$ventaId.pdf"

    fun ticketHtmlApiPath(ventaId: Int): String = "/api/ticket-digital/$ventaId.html"

    fun nombreArchivoCompartir(
        ventaId: Int = 0,
        cotizacionProveedorId: Int = 0,
        cotizacionClienteId: Int = 0,
        extension: String
    ): String {
        val ext = extension.trim().removePrefix(".")
        // The first positive id wins, in this order. ".pdf" with ventaId 12 gives
        // "Ticket_Venta_12.pdf".
        val base = when {
            ventaId > 0 -> "Ticket_Venta_$ventaId"
            cotizacionProveedorId > 0 -> "Cotizacion_Proveedor_$cotizacionProveedorId"
            cotizacionClienteId > 0 -> "Cotizacion_Cliente_$cotizacionClienteId"
            else -> "Documento"
        }
        return "$base.$ext"
    }

    fun reportFileUrl(path: String?): String? {
        if (path.isNullOrBlank()) return null
        if (path.startsWith("http")) {
            // Absolute URLs get the token only if they point at the configured host, so it is
            // never sent to another server.
            return if (isConfiguredHost(path)) appendTokenQuery(path) else path
        }
        val scheme = if (useHttps.value) "https" else "http"
        val clean = host.value
            .trim()
            .removePrefix("http://")
            .removePrefix("https://")
            .trimEnd('/')
        val base = "$scheme://${clean}:${port.value}"
        val url = if (path.startsWith("/")) "$base$path" else "$base/$path"
        return appendTokenQuery(url)
    }

    private fun isConfiguredHost(url: String): Boolean {
        // An unparsable URL, or one without a host, counts as not configured.
        val urlHost = try { URI(url).host } catch (e: Exception) { null } ?: return false
        // Scheme, path and port are stripped so only host names are compared. A blank configured
        // host never matches.
        val configured = host.value
            .trim()
            .removePrefix("http://")
            .removePrefix("https://")
            .substringBefore('/')
            .substringBefore(':')
        return configured.isNotEmpty() && urlHost.equals(configured, ignoreCase = true)
    }

    private fun appendTokenQuery(url: String): String {
        val t = token.value.trim()
        if (t.isEmpty()) return url
        if (url.contains("token=")) return url
        val sep = if (url.contains("?")) "&" else "?"
        val enc = URLEncoder.encode(t, "UTF-8")
        return "$url${sep}token=$enc"
    }

    fun ensureRegistroSession(): String {
        val existing = registroSessionId.value
        if (!existing.isNullOrBlank()) return existing
        val id = UUID.randomUUID().toString()
        registroSessionId.value = id
        return id
    }

    fun nuevaSesionRegistro() {
        // Without a current session there is nothing to sync.
        val oldId = registroSessionId.value ?: return
        // Entries are captured before launching, so later edits are not synced under the old
        // session id.
        val snapshot = registroEntries.value
        viewModelScope.launch {
            syncRegistroSession(snapshot, sessionId = oldId)
        }
    }

    fun undoRegistro() {
        viewModelScope.launch {
            val action = registroUndoStack.pop() ?: return@launch
            when (action) {
                is RegistroUndoAction.DeletedLine -> {
                    val sessionId = ensureRegistroSession()
                    // The restored line gets id 0 and the session that is now open, which may
                    // differ from the one it was deleted from.
                    val restored = action.entry.copy(id = 0L, sessionId = sessionId)
                    withContext(Dispatchers.IO) { adminRepository.upsertRegistroEntry(restored) }
                }
                is RegistroUndoAction.CantidadChange -> {
                    withContext(Dispatchers.IO) { revertCantidadChange(action) }
                }
                is RegistroUndoAction.ClearedSession -> {
                    val sessionId = ensureRegistroSession()
                    withContext(Dispatchers.IO) { restoreClearedSession(action, sessionId) }
                }
            }
            // Runs only after an action was popped. An empty stack returns early and leaves the
            // flag as it was.
            _registroCanUndo.value = registroUndoStack.isNotEmpty()
        }
    }

    fun setRegistroCooldownMs(ms: Long) {
        // 500 is stored as 2000 and 9000 as 4000, and the same value is persisted and used.
        val clamped = ms.coerceIn(2_000L, 4_000L)
        prefs.edit().putLong("registro_cooldown_ms", clamped).apply()
        registroScanCooldownMs.value = clamped
    }

    suspend fun addToRegistro(product: Product, confirmedDuplicate: Boolean = false): Boolean {
        return addToRegistroConCantidad(product, 1, confirmedDuplicate)
    }
}
