package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.example.data.model.PrepararWhatsappDocRequest
import com.example.data.model.PrepararWhatsappDocResponse
import com.example.data.model.WhatsappColaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

// This file shows one part of the AdminViewModel class. This part deals with preparing
// WhatsApp quotation documents, building the server URL, and reading ids from references.
// Members declared in other parts that this part uses:
//   fun isOnline(): MutableStateFlow<Boolean>
//   fun getConnectionError(): MutableStateFlow<String?>
//   fun getApiService(): ApiService
//   fun refreshCatalog()
//   fun refreshReports(s: String? = null, s1: String? = null)
class AdminViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var host: MutableStateFlow<String>
    private lateinit var port: MutableStateFlow<String>
    private lateinit var useHttps: MutableStateFlow<Boolean>
    private lateinit var isOnline: MutableStateFlow<Boolean>

    suspend fun prepararWhatsappCotizacionProveedor(
        cotizacionId: Int,
        tipo: String?,
        telefono: String?,
        encolar: Boolean
    ): PrepararWhatsappDocResponse? {
        if (host.value.isBlank() || cotizacionId <= 0) return null
        return try {
            withContext(Dispatchers.IO) {
                getApiService().prepararWhatsappCotizacionProveedor(
                    cotizacionId,
                    PrepararWhatsappDocRequest(
                        tipo = tipo,
                        telefono = telefono,
                        encolar = encolar
                    )
                )
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "prepararWhatsappCotizacionProveedor: ${e.message}")
            null
        }
    }

    suspend fun prepararWhatsappCotizacionCliente(
        cotizacionId: Int,
        tipo: String?,
        telefono: String? = null,
        encolar: Boolean = false
    ): PrepararWhatsappDocResponse? {
        if (host.value.isBlank() || cotizacionId <= 0) return null
        return try {
            withContext(Dispatchers.IO) {
                getApiService().prepararWhatsappCotizacionCliente(
                    cotizacionId,
                    PrepararWhatsappDocRequest(
                        tipo = tipo,
                        telefono = telefono,
                        encolar = encolar
                    )
                )
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "prepararWhatsappCotizacionCliente: ${e.message}")
            null
        }
    }

    suspend fun fetchCotizaciones(): List<com.example.data.model.CotizacionCliente> =
        withContext(Dispatchers.IO) {
            try {
                val response = getApiService().getCotizaciones()
                if (response.success) {
                    isOnline().value = true
                    getConnectionError().value = null
                    response.data ?: emptyList()
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                Log.w("AdminViewModel", "fetchCotizaciones: ${e.message}")
                throw e
            }
        }

    fun syncAllServerData() {
        if (host.value.isEmpty()) return
        refreshCatalog()
        refreshReports()
    }

    /** URL base del backend sin barra final. */
    fun serverBaseUrl(): String {
        val scheme = if (useHttps.value) "https" else "http"
        val h = host.value.trim()
            .removePrefix("http://")
            .removePrefix("https://")
            .trimEnd('/')
        return "$scheme://$h:${port.value}"
    }

    fun absoluteServerUrl(path: String): String {
        val base = serverBaseUrl().trimEnd('/')
        if (path.isBlank()) return base
        return if (path.startsWith("/")) "$base$path" else "$base/$path"
    }

    fun cotizacionProveedorIdFromReferencia(referencia: String?): Int {
        if (referencia.isNullOrBlank()) return 0
        val m = Regex("cotizacion_prov_(\\d+)", RegexOption.IGNORE_CASE).find(referencia)
        return m?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
    }

    fun cotizacionClienteIdFromReferencia(referencia: String?): Int {
        if (referencia.isNullOrBlank()) return 0
        val m = Regex("cotizacion_cli_(\\d+)", RegexOption.IGNORE_CASE).find(referencia)
        return m?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
    }

    /** Solo formato de venta (no cotizaciones). */
    fun ventaIdFromReferencia(referencia: String?): Int {
        if (referencia.isNullOrBlank()) return 0
        val m = Regex("venta_(\\d+)", RegexOption.IGNORE_CASE).find(referencia.trim())
        return m?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
    }

    fun ventaIdFromColaItem(item: WhatsappColaItem): Int =
        item.ventaId?.takeIf { it > 0 } ?: ventaIdFromReferencia(item.referencia)
}
