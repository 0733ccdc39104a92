package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.local.SnapshotStore
import com.example.data.model.AdminPinLoginRequest
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.MovilModulos
import com.example.data.model.enrichWithCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = AdminApplication.sharedPreferences

    // Momento de la última carga del panel, para no repetirla en menos de 4 s.
    @Volatile
    private var lastInvestorPanelLoadAt = 0L

    // ── ESTADOS INVERSOR ──────────────────────────────────────────────────
    val investorId = MutableStateFlow(if (userRole.value == "inversor") prefs.getInt("inversor_id", 0) else 0)
    val investorPanel = MutableStateFlow<InvestorMobilePanelResponse?>(null)
    val investorDays = MutableStateFlow(1)
    val isOnline = MutableStateFlow(true)

    fun loginInvestor(id: Int, pin: String, onDone: (ok: Boolean, msg: String) -> Unit) {
        viewModelScope.launch {
            try {
                val r = withContext(Dispatchers.IO) { AdminApplication.api.pinLoginAdministracion(AdminPinLoginRequest(id, pin, null)) }
                val inv = r.inversor
                if (r.success && inv != null) {
                    // The role and id are persisted so that investorId is restored from prefs on
                    // the next start.
                    prefs.edit()
                        .putString("rol", "inversor")
                        .putInt("inversor_id", inv.id)
                        .putString("inversor_nombre", inv.nombre)
                        .apply()
                    userRole.value = "inversor"
                    investorId.value = inv.id
                    investorName.value = inv.nombre
                    aplicarPctInversor(inv.porcentajeGanancia, inv.esCienPorciento)
                    investorLoginMessage.value = null
                    aplicarModulos(MovilModulos.INVERSOR)
                    marcarSesion7Dias()
                    // Guarda los datos de desbloqueo; un fallo aquí no impide el acceso.
                    try {
                        unlockStore().guardarInversor(inv.id, pin, inv.nombre)
                        refrescarDesbloqueo()
                    } catch (_: Exception) {}
                    registrarSesionDispositivo()
                    considerarPedirCumple(inv.fechaNacimiento)
                    // Forced so a fresh login never hits the 4 s throttle.
                    loadInvestorPanel(investorDays.value, true)
                    loadInvestorAnalysis(true)
                    onDone(true, "Bienvenido, ${inv.nombre}")
                } else onDone(false, r.message ?: "PIN incorrecto")
            } catch (e: HttpException) {
                onDone(false, mensajeErrorApi(e, "PIN incorrecto"))
            } catch (e: Exception) {
                onDone(false, e.localizedMessage ?: "No se pudo entrar")
            }
        }
    }

    fun loadInvestorPanel(days: Int = investorDays.value, force: Boolean = false) {
        val id = investorId.value
        // Without a stored investor id (0 when the role is not "inversor"), nothing is loaded.
        if (id <= 0) return
        // Days are clamped to 1..365 (0 becomes 1, 400 becomes 365), and the clamped value is
        // written back to investorDays.
        val safeDays = days.coerceIn(1, 365)
        investorDays.value = safeDays

        val now = System.currentTimeMillis()
        // Skips a reload when a panel is already shown and the last load began under 4 s ago,
        // unless forced. For example, after a load at 10 000 ms, a call at 13 000 is skipped and
        // one at 14 000 runs.
        if (!force && investorPanel.value != null && now - lastInvestorPanelLoadAt < 4_000L) return
        // The time is set before the request, so a load that later fails still counts toward the 4
        // s window.
        lastInvestorPanelLoadAt = now

        viewModelScope.launch {
            investorPanelLoading.value = true
            try {
                val fromApi = withContext(Dispatchers.IO) { fetchInvestorPanel(id, safeDays) }
                val r = fromApi.first
                if (r.success) {
                    // Se completa la respuesta del API con lo guardado en caché.
                    val panel = r.enrichWithCache(fromApi.second)
                    investorPanel.value = panel
                    aplicarPctDesdePanel(panel)
                    persistInvestorPanelImages(panel)
                    considerarPedirCumple(panel.inversor?.fechaNacimiento)
                    syncInvestorEvidenceOnConnect()
                    withContext(Dispatchers.IO) { cachePanelDetails(id, panel) }
                    isOnline.value = true
                    markLiveSnapshot()
                    investorLoginMessage.value = null
                } else {
                    investorLoginMessage.value = r.message
                }
                // Runs whether or not the panel succeeded, but not when an exception was thrown.
                loadInvestorAnalysis(false)
            } catch (e: HttpException) {
                // Error de respuesta del API: se usan los últimos datos guardados.
                val local = withContext(Dispatchers.IO) { localPanel(id) }
                if (local != null) {
                    investorPanel.value = local
                    aplicarPctDesdePanel(local)
                    // Marks the panel as cached, along with the time that copy was saved.
                    markCachedSnapshot(SnapshotStore.savedAt(appCtx(), SnapshotStore.investorPanelKey(id)))
                } else {
                    investorLoginMessage.value = mensajeErrorApi(e, "Sesión inválida")
                }
            } catch (e: Exception) {
                val local = withContext(Dispatchers.IO) { localPanel(id) }
                if (local != null) {
                    investorPanel.value = local
                    aplicarPctDesdePanel(local)
                    markCachedSnapshot(SnapshotStore.savedAt(appCtx(), SnapshotStore.investorPanelKey(id)))
                    investorLoginMessage.value = null // hay datos: no molestamos con un error de red
                } else {
                    // Sin copia local: se muestra el error.
                    investorLoginMessage.value = e.localizedMessage
                }
            } finally {
                // Runs on success, failure or cancellation, so the loading flag is never left on.
                investorPanelLoading.value = false
            }
        }
    }

}
