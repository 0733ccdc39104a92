package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.example.data.local.RegistroScanEntry
import com.example.data.model.AgregarProductoRequest
import com.example.data.model.ApkUpdateResponse
import com.example.data.model.CotizacionDesdeTextoRequest
import com.example.data.model.CotizacionDesdeTextoResponse
import com.example.data.model.EmpresaConfig
import com.example.data.model.GenericResponse
import com.example.data.remote.ApiService
import com.example.ui.util.ApkUpdateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    private val host = MutableStateFlow("")

    /**
     * Unlike the other calls, there is no host check or catch here, so network errors reach the
     * caller.
     */
    suspend fun agregarProductoRapido(request: AgregarProductoRequest): GenericResponse =
        withContext(Dispatchers.IO) {
            getApiService().agregarProducto(request)
        }
    suspend fun cotizacionDesdeTexto(
        texto: String,
        guardar: Boolean,
        cliente: String,
        numero: String
    ): CotizacionDesdeTextoResponse? {
        // A blank host means no server is configured, so null is returned without a request.
        // Request failures also return null.
        if (host.value.isBlank()) return null
        return try {
            withContext(Dispatchers.IO) {
                getApiService().cotizacionDesdeTexto(
                    CotizacionDesdeTextoRequest(
                        texto = texto,
                        guardar = guardar,
                        cliente = cliente,
                        numeroCotizacion = numero
                    )
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "cotizacionDesdeTexto: ${e.message}")
            null
        }
    }

    fun buildRegistroShareText(entries: List<RegistroScanEntry>): String {
        // An empty list yields an empty string, with no header or total line.
        if (entries.isEmpty()) return ""
        val sb = StringBuilder()
        sb.appendLine("REGISTRO MÓVIL — ${entries.size} línea(s)")
        var total = 0.0
        entries.forEach { e ->
            val cant = e.cantidad.coerceAtLeast(1).toDouble()
            total += cant
            // The own code is preferred, then the supplier code, then a dash.
            val cod = e.codigoPropio ?: e.codigoProveedor ?: "—"
            val u = e.unidadCorta ?: e.unidad ?: "pz"
            sb.appendLine("- ${e.nombre} | $cod x$cant $u")
        }
        sb.append("Total: $total und. (suma de líneas)")
        return sb.toString().trim()
    }

    /** Consulta actualización APK (LAN primero, nube si no hay servidor local o no responde con una versión). */
    suspend fun fetchApkUpdate(): ApkUpdateResponse {
        if (host.value.isBlank().not()) {
            try {
                val resp = withContext(Dispatchers.IO) {
                    getApiService().getApkUpdate()
                }
                // LAN wins only with success, disponible and a positive versionCode (null counts
                // as 0); any other reply or an exception falls through to the cloud manifest.
                if (resp.success && resp.disponible && (resp.versionCode ?: 0) > 0) {
                    return resp
                }
            } catch (e: Exception) {
                Log.w(TAG, "fetchApkUpdate LAN: ${e.message}")
            }
        }
        return try {
            ApkUpdateHelper.fetchR2Manifest()
                ?: ApkUpdateResponse(
                    success = false,
                    error = "No hay APK en el PC ni en la nube"
                )
        } catch (e: Exception) {
            Log.w(TAG, "fetchApkUpdate R2: ${e.message}")
            ApkUpdateResponse(
                success = false,
                error = e.message ?: "Sin conexión"
            )
        }
    }

    /** Datos de empresa configurados en el PC. Null si no hay servidor. */
    suspend fun fetchEmpresaConfig(): EmpresaConfig? {
        if (host.value.isBlank()) return null
        return try {
            val resp = withContext(Dispatchers.IO) {
                getApiService().getEmpresaConfig()
            }
            // An unsuccessful reply, an exception and a missing server all give null, so callers
            // cannot tell them apart.
            if (resp.success) resp.empresa else null
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val TAG = "AdminViewModel"
    }
}
