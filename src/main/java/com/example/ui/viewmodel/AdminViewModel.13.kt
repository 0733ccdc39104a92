package com.example.ui.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.model.GenericResponse
import com.example.data.model.MoverUbicacionRequest
import com.example.data.model.MovilModulos
import com.example.data.model.Product
import com.example.data.model.UbicacionStock
import com.example.data.model.WhatsappColaEnqueueRequest
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    val prefs = AdminApplication.getSharedPreferences()

    lateinit var host: MutableStateFlow<String>
        private set
    private lateinit var userRole: MutableStateFlow<String>
    private lateinit var deviceName: MutableStateFlow<String>
    private lateinit var sesionHasta: MutableStateFlow<Long>
    private lateinit var investorId: MutableStateFlow<Int>

    private lateinit var lastScannedUbicaciones: MutableStateFlow<List<UbicacionStock>>
    private lateinit var modulosMovil: MutableStateFlow<MovilModulos>

    suspend fun enrichProduct(product: Product): Product {
        if (host.value.isBlank()) return product
        val api = try {
            getApiService()
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "enrichProduct: ${e.message}")
            return product
        }
        // If the detail call fails, the original product is returned and the location call is
        // skipped.
        val withDetail = try {
            val detailResp = withContext(Dispatchers.IO) { api.getProductoDetalle(product.id) }
            val detailed = detailResp.resolvedProduct
            if (detailResp.success && detailed != null) product.mergeWithDetail(detailed) else product
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "enrichProduct: ${e.message}")
            return product
        }
        // A failure here leaves the previous locations untouched but still returns the enriched
        // product.
        try {
            val ubiResp = withContext(Dispatchers.IO) { api.getProductoUbicaciones(product.id) }
            // An unsuccessful response clears the list rather than keeping stale locations.
            lastScannedUbicaciones.value = if (ubiResp.success) ubiResp.ubicaciones ?: emptyList() else emptyList()
        } catch (_: Exception) {}
        return withDetail
    }

    suspend fun encolarWhatsappPlantilla(numero: String, mensaje: String, tipo: String): Boolean {
        if (host.value.isBlank()) return false
        return try {
            val resp = withContext(Dispatchers.IO) {
                getApiService().enqueueWhatsappCola(
                    WhatsappColaEnqueueRequest(numero, mensaje, tipo)
                )
            }
            resp.success
        } catch (e: Exception) {
            android.util.Log.w("AdminViewModel", "encolarWhatsappPlantilla: ${e.message}")
            false
        }
    }

    suspend fun moverProductoUbicacion(
        productId: Int,
        cantidad: Int,
        origen: String,
        destino: String,
        esPrincipal: Boolean = false
    ): GenericResponse {
        // Rejected locally, with no server call, for investors or when stock editing is off.
        if (isInversor() || !modulosMovil.value.stockEditar) {
            return GenericResponse(false, "Este perfil no puede mover ubicaciones")
        }
        return withContext(Dispatchers.IO) {
            getApiService().moverEntreUbicaciones(
                productId,
                MoverUbicacionRequest(cantidad, origen, destino, esPrincipal)
            )
        }
    }

    fun parseQrPairing(qrText: String): Boolean {
        return try {
            val uri = Uri.parse(qrText.trim())
            // Text without a host, such as a bare token, is rejected before any config is saved.
            if (uri.host.isNullOrBlank()) return false
            val scheme = uri.scheme ?: "http"
            val host = uri.host ?: ""
            // A missing port falls back to 8082. HTTPS is used only when the scheme is exactly
            // "https".
            val port = if (uri.port == -1) "8082" else uri.port.toString()
            val token = uri.getQueryParameter("token")?.trim() ?: ""
            // A blank or absent name keeps the current device name.
            val name = uri.getQueryParameter("name")?.trim()?.takeIf { it.isNotEmpty() } ?: deviceName.value
            // Read before saving so the comparison is against the previous host.
            val oldHost = this.host.value
            saveConfig(
                newHost = host,
                newPort = port,
                newDevice = name,
                newToken = token,
                newHttps = (scheme == "https")
            )
            // Unlock state is cleared only when pairing points at a different host.
            if (host != oldHost) {
                try { unlockStore().borrar() } catch (_: Exception) {}
                refrescarDesbloqueo()
            }
            cerrarSesionMovil(keepHost = true)
            viewModelScope.launch {
                pingServidor { ok, msg ->
                    if (!ok) android.util.Log.w("AdminViewModel", "Emparejamiento QR: $msg")
                }
            }
            true
        } catch (e: Exception) {
            android.util.Log.e("AdminViewModel", "Error parsing QR: ${e.message}")
            false
        }
    }

    fun updateUserRole(newRole: String) {
        prefs.edit().putString("rol", newRole).apply()
        userRole.value = newRole
        // Any role change forces a new login. Leaving "inversor" also drops the investor session.
        invalidarSesion()
        if (newRole != "inversor") clearInvestorSession()
    }

    fun invalidarSesion() {
        prefs.edit().remove("sesion_hasta").apply()
        sesionHasta.value = 0L
    }

    /**
     * Same 400-day expiry as marcarSesionPersistente.
     */
    fun marcarSesion7Dias() = marcarSesionPersistente()

    /** Sesión larga (400 días). */
    fun marcarSesionPersistente() {
        val hasta = System.currentTimeMillis() + LOGIN_PERSISTENTE_MS
        prefs.edit().putLong("sesion_hasta", hasta).apply()
        sesionHasta.value = hasta
    }

    /**
     * A zero value, set by invalidarSesion, is never valid.
     */
    fun sesionVigente(): Boolean =
        System.currentTimeMillis() < sesionHasta.value

    /** Para reabrir la app usando el rol ya guardado en el móvil. */
    fun restaurarSesionGuardada(): Boolean {
        if (host.value.isBlank()) return false
        val rol = userRole.value
        if (rol.isBlank()) return false
        // An investor role needs a positive investor id to restore.
        if (rol == "inversor" && investorId.value <= 0) return false
        // Once the checks above pass, an expired session is renewed, so restore succeeds.
        if (!sesionVigente()) {
            // No cerrar sesión por tiempo: se renueva.
            marcarSesionPersistente()
        }
        return true
    }

    fun movilDeviceId(): String {
        var id = prefs.getString("movil_device_id", "") ?: ""
        // The id is generated once and persisted, so later calls return the same value.
        if (id.isBlank()) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString("movil_device_id", id).apply()
        }
        return id
    }

    fun registrarSesionDispositivo() {
        if (host.value.isBlank()) return
        // Registration failures are swallowed and never reach the caller.
        viewModelScope.launch {
            try {
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    registrarSesionEnIo()
                }
            } catch (_: Exception) { }
        }
    }

    companion object {
        /**
         * 400 days is 34,560,000,000 ms. The Long literal keeps this from overflowing Int, whose
         * maximum is about 2.1e9.
         */
        private const val LOGIN_PERSISTENTE_MS: Long = 400L * 24 * 60 * 60 * 1000
    }
}
