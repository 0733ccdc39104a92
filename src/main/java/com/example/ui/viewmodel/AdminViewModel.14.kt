package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.model.InvestorEvidenceItem
import com.example.data.model.InvestorMobileAnalysisResponse
import com.example.data.model.InvestorMobileOrderLine
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.InvestorMobileStockItem
import com.example.data.model.MovilModulos
import com.example.data.model.normalizarPorcentajeGanancia
import com.example.data.remote.ApiClientProvider
import com.example.security.MovilUnlockStore
import com.example.ui.util.mensajeErrorHumano
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs = AdminApplication.sharedPreferences

    private val host = MutableStateFlow(prefs.getString("host", "") ?: "")
    /** PC de la tienda alcanzable. */
    private val pcAlcanzable = MutableStateFlow(false)
    private val token = MutableStateFlow(prefs.getString("token", "") ?: "") // auth token
    /** Rol del usuario; vacío sin login de usuario. */
    private val userRole = MutableStateFlow(prefs.getString("rol", "") ?: "")
    /** Usuario autenticado (staff); vacío si no hay sesión de personal. */
    private val loginUsuarioNombre = MutableStateFlow(prefs.getString("movil_usuario", "") ?: "")
    /** Módulos habilitados en esta instalación. */
    private val modulosMovil = MutableStateFlow(
        MovilModulos.fromPrefsJson(prefs.getString("movil_modulos", null), rolActual())
    )
    private val investorId = MutableStateFlow(prefs.getInt("inversor_id", 0))
    private val investorName = MutableStateFlow(prefs.getString("inversor_nombre", "") ?: "")
    private val investorPct = MutableStateFlow(
        run {
            val saved = prefs.getFloat("inversor_pct", 0f).toDouble()
            // Stored values at or below 0.04 load as 0.0. aplicarPctInversor uses the same cutoff,
            // so any value it saved is restored unchanged.
            if (saved > 0.04) saved else 0.0
        }
    )
    // View-model state for the investor panel and login errors
    private val investorPanel = MutableStateFlow<InvestorMobilePanelResponse?>(null)
    private val investorLoginMessage = MutableStateFlow<String?>(null)
    private val investorCart = MutableStateFlow<List<InvestorMobileOrderLine>>(emptyList())
    private val investorAnalysis = MutableStateFlow<InvestorMobileAnalysisResponse?>(null)
    /** Momento de la última carga de `investorAnalysis`; 0 si nunca. */
    private val investorAnalysisFetchedAt = MutableStateFlow(0L)
    private val investorEvidenceNotice = MutableStateFlow<String?>(null)
    val pedirFechaCumple = MutableStateFlow(false)
    private val investorEvidenceItems = MutableStateFlow<List<InvestorEvidenceItem>>(emptyList())

    fun loginUsuarioPc(username: String, password: String, onDone: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            if (!HostGate.tieneHost(host.value)) {
                onDone(false, "Configura la URL HTTPS de la tienda en Ajustes.")
                return@launch
            }
            val nombreLogin = username.trim()
            try {
                // One retry, and only when esUrlCaidaOStale accepts the first error. The service
                // cache is dropped and rebuilt from the same host. Any other error, or a failed
                // retry, goes to the outer catches.
                val response = try {
                    HostGate.refinarUrl()
                    val api = ApiClientProvider.altService(host.value)
                    api.loginUsuarioPc(LoginUsuarioPcRequest(usuario = nombreLogin, password = password))
                } catch (first: Exception) {
                    if (!ApiClientProvider.esUrlCaidaOStale(first)) throw first
                    ApiClientProvider.invalidateCache()
                    val api = ApiClientProvider.altService(host.value)
                    api.loginUsuarioPc(LoginUsuarioPcRequest(usuario = nombreLogin, password = password))
                }
                if (response.success) {
                    // A response without rol falls back to RolAcceso.DUENO, and one without
                    // usuario uses the role string as the display name.
                    val rol = response.rol ?: RolAcceso.DUENO
                    val usuario = response.usuario ?: rol
                    val modulos = if (response.modulos != null) {
                        MovilModulos.normalize(response.modulos)
                    } else {
                        MovilModulos.inferirDesdeRol(rol)
                    }
                    // A staff login replaces any investor session, so the investor keys go in the
                    // same edit as the new role and modules.
                    prefs.edit()
                        .putString("rol", rol)
                        .putString("movil_usuario", usuario)
                        .putString("movil_modulos", MovilModulos.toPrefsJson(modulos))
                        .remove("inversor_id")
                        .remove("inversor_nombre")
                        .remove("inversor_pct")
                        .apply()
                    userRole.value = rol
                    loginUsuarioNombre.value = usuario
                    modulosMovil.value = modulos
                    clearInvestorSession()
                    registrarSesionDispositivo()
                    // entrarConDesbloqueoGuardado reads this flag to decide whether a failed
                    // unlock may fall back to the saved session.
                    pcAlcanzable.value = true
                    // Saves the trimmed user name, the same one sent to the server.
                    guardarDesbloqueoStaff(nombreLogin, password)
                    refrescarDesbloqueo()
                    val accion = response.mensaje ?: "Sesión iniciada"
                    onDone(true, "$accion · $usuario")
                } else if (response.requirePinSetup) {
                    onDone(false, response.mensaje ?: "La tienda debe definir el PIN operativo antes de entrar.")
                } else {
                    onDone(false, response.mensaje ?: "Credenciales incorrectas")
                }
            } catch (e: HttpException) {
                // 401 and 403 both mean rejected credentials. Any other HTTP status is shown with
                // its code.
                if (e.code() == 401 || e.code() == 403) {
                    onDone(false, "Usuario o contraseña incorrectos.")
                } else {
                    onDone(false, "Servidor respondió con error (${e.code()}). Intenta de nuevo.")
                }
            } catch (e: Exception) {
                val hint = if (ApiClientProvider.esUrlCaidaOStale(e)) " (URL del otro WiFi)" else ""
                onDone(false, "Sin conexión con la tienda$hint. Revisa la URL en Ajustes.")
            }
        }
    }

    private fun mensajeErrorApi(e: HttpException, fallback401: String): String =
        mensajeErrorHumano(e, fallback401)


    fun cerrarSesionMovil(keepHost: Boolean = true) {
        // The session is invalidated before prefs and state are cleared. The client cache is
        // dropped last, so the next service is built from the current host.
        invalidarSesion()
        prefs.edit().remove("rol").remove("movil_usuario").remove("movil_modulos").apply()
        userRole.value = ""
        loginUsuarioNombre.value = ""
        // With no session, modules fall back to AYUDANTE rather than anything stored.
        modulosMovil.value = MovilModulos.AYUDANTE
        clearInvestorSession()
        registrarSesionDispositivo()
        if (!keepHost) {
            prefs.edit().remove("host").remove("token").apply()
            host.value = ""
            token.value = ""
            pcAlcanzable.value = false
            // A failure to wipe the unlock store is ignored so that logout still finishes.
            try { unlockStore().borrar() } catch (_: Exception) {}
            refrescarDesbloqueo()
        }
        ApiClientProvider.invalidateCache()
    }

    /** Borra tienda (URL) y cierra sesión. */
    fun borrarVinculoTienda() {
        cerrarSesionMovil(keepHost = false)
    }

    fun entrarConDesbloqueoGuardado(onDone: (Boolean, String) -> Unit) {
        // A read failure is handled like having no stored credentials.
        val cred = try { unlockStore().leer() } catch (_: Exception) { null }
        if (cred == null) {
            if (restaurarSesionGuardada()) {
                onDone(true, "Entraste con la sesión guardada")
            } else {
                onDone(false, "No hay huella guardada. Entra con usuario o PIN.")
            }
            return
        }
        when (cred.kind) {
            MovilUnlockStore.Kind.STAFF -> loginUsuarioPc(cred.usuario, cred.password) { ok, msg ->
                when {
                    ok -> onDone(true, msg)
                    // Falls back to the saved session only when the PC was not reached. A
                    // rejection by a reachable PC still fails.
                    !pcAlcanzable.value && restaurarSesionGuardada() -> onDone(true, "Sin PC · entras con lo guardado")
                    else -> onDone(false, msg)
                }
            }
            MovilUnlockStore.Kind.INVERSOR -> loginInvestor(cred.inversorId, cred.pin) { ok, msg ->
                when {
                    ok -> onDone(true, msg)
                    !pcAlcanzable.value && restaurarSesionGuardada() -> onDone(true, "Sin PC · entras con lo guardado")
                    else -> onDone(false, msg)
                }
            }
        }
    }

    private fun aplicarPctInversor(raw: Double?, esCienPorciento: Boolean? = false) {
        val pct = normalizarPorcentajeGanancia(raw, esCienPorciento)
        // Percentages at or below 0.04 after normalizing are ignored, keeping the previous value
        // in memory and in prefs.
        if (pct <= 0.04) return
        investorPct.value = pct
        prefs.edit().putFloat("inversor_pct", pct.toFloat()).apply()
    }

    private fun aplicarPctDesdePanel(panel: InvestorMobilePanelResponse?) {
        if (panel == null) return
        aplicarPctInversor(
            raw = panel.porcentajeGanancia ?: panel.inversor?.porcentajeGanancia,
            esCienPorciento = panel.esCienPorciento == true || panel.inversor?.esCienPorciento == true
        )
    }

    fun considerarPedirCumple(fecha: String?) {
        val inv = investorId.value
        // Without an investor (id 0 or less) the birthday prompt is never shown.
        if (inv <= 0) {
            pedirFechaCumple.value = false
            return
        }
        val limpia = fecha?.trim().orEmpty()
        // Anything 10 or more characters long counts as a date. Only the first 10 are kept, under
        // a per-investor key; investor 7 uses "inv_fecha_nac_7".
        if (limpia.length >= 10) {
            prefs.edit().putString("inv_fecha_nac_$inv", limpia.take(10)).apply()
            pedirFechaCumple.value = false
            return
        }
        val yaOmitido = prefs.getBoolean("inv_cumple_omitido_$inv", false)
        pedirFechaCumple.value = !yaOmitido
    }

    fun omitirFechaCumple() {
        val inv = investorId.value
        if (inv > 0) {
            prefs.edit().putBoolean("inv_cumple_omitido_$inv", true).apply()
        }
        pedirFechaCumple.value = false
    }

    fun guardarFechaCumple(fecha: String, onDone: (Boolean, String) -> Unit = { _, _ -> }) {
        val inv = investorId.value
        val clean = fecha.trim().take(10)
        // Checked before any network call, so a short input never reaches the server.
        if (inv <= 0 || clean.length < 10) {
            onDone(false, "Elige una fecha")
            return
        }
        viewModelScope.launch {
            try {
                val r = withContext(Dispatchers.IO) {
                    // Unlike login, there is no stale-URL retry here.
                    val api = ApiClientProvider.obtenerService(host.value)
                    api.actualizarFechaNacimientoInversor(inv, AppTokens.appToken(), FechaNacRequest(clean))
                }
                if (r.success) {
                    // Also marks the prompt as dismissed, so considerarPedirCumple will not ask
                    // again for this investor.
                    prefs.edit()
                        .putString("inv_fecha_nac_$inv", clean)
                        .putBoolean("inv_cumple_omitido_$inv", true)
                        .apply()
                    pedirFechaCumple.value = false
                    onDone(true, "Listo. Ese día te llega un mensaje.")
                } else {
                    onDone(false, r.message ?: "No se pudo guardar")
                }
            } catch (e: Exception) {
                onDone(false, e.localizedMessage ?: "No se pudo guardar")
            }
        }
    }

    fun clearInvestorSession() {
        pedirFechaCumple.value = false
        prefs.edit().remove("inversor_id").remove("inversor_nombre").remove("inversor_pct").apply()
        investorId.value = 0
        investorName.value = ""
        investorPct.value = 0.0
        investorPanel.value = null
        investorCart.value = emptyList()
        investorAnalysis.value = null
        investorAnalysisFetchedAt.value = 0L
        investorLoginMessage.value = null
        investorEvidenceNotice.value = null
        investorEvidenceItems.value = emptyList()
    }

    fun setInvestorCartQty(item: InvestorMobileStockItem, qty: Double) {
        // Items with puedePedir == false can only be lowered or removed. A null puedePedir allows
        // ordering.
        if (item.puedePedir == false && qty > 0) return
        // An id of 0 means no id, so that line is matched by code only.
        val itemId = item.id ?: 0
        val codigo = item.codigo.orEmpty()
        val nombre = item.nombre.orEmpty()
        // A negative quantity is treated as zero and removes the line.
        val cantidad = qty.coerceAtLeast(0.0)
        // Reemplaza cualquier entrada previa del mismo producto (por código o id).
        val sinProducto = investorCart.value.filterNot { existing ->
            (itemId > 0 && existing.id == itemId) ||
                (codigo.isNotBlank() && existing.codigo == codigo)
        }
        // Example: with code "A" at 2 in the cart, setting 5 leaves one "A" line at 5, moved to
        // the end. Setting 0 removes it.
        investorCart.value = if (cantidad <= 0) {
            sinProducto
        } else {
            sinProducto + InvestorMobileOrderLine(
                itemId.takeIf { it > 0 },
                codigo.ifBlank { null },
                nombre.ifBlank { null },
                cantidad
            )
        }
    }

    fun clearInvestorCart() {
        investorCart.value = emptyList()
    }

}
