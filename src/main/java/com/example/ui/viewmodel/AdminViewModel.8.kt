package com.example.ui.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.local.SnapshotStore
import com.example.data.model.MovilModulos
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs: SharedPreferences = AdminApplication.getSharedPreferences()

    // ── Backend connection ────────────────────────────────────────────────
    private val host = MutableStateFlow("")
    val isOnline = MutableStateFlow(false)

    /**
     * The role is read once when the view model is built; later changes in prefs are not seen.
     */
    private val userRole = MutableStateFlow(com.example.AdminApplication.getSharedPreferences().getString("rol", "") ?: "")

    val loadingReports = MutableStateFlow(false)


    companion object {
        private const val TAG = "AdminViewModel"
    }

    // ══════════════════════════════════════════════════════════════════════
    // REFRESH REPORTS
    // ══════════════════════════════════════════════════════════════════════

    fun refreshReports(fechaInicio: String? = null, fechaFin: String? = null) {
        // Without a host nothing is fetched and the loading flag is left untouched.
        if (host.value.isEmpty()) return
        
        viewModelScope.launch {
            loadingReports.value = true
            try {
                val svc = apiService
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val today = dateFormat.format(Date())
                val iniDate = fechaInicio?.takeIf { it.isNotBlank() } ?: today
                // With no end date the range is a single day; with neither date both are today,
                // e.g. "2024-05-03" to "2024-05-03".
                val finDate = fechaFin?.takeIf { it.isNotBlank() } ?: iniDate

                // The three reports are fetched one after another; if a later one throws, the
                // earlier ones stay published while control jumps to the catch.
                val sales = withContext(Dispatchers.IO) {
                    svc.getSalesReport(fecha_inicio = iniDate, fecha_fin = finDate)
                }
                salesReport.value = sales
                val expenses = withContext(Dispatchers.IO) {
                    svc.getExpenseReport(fecha_inicio = iniDate, fecha_fin = finDate)
                }
                expenseReport.value = expenses
                val income = withContext(Dispatchers.IO) {
                    svc.getIncomeReport(fecha_inicio = iniDate, fecha_fin = finDate)
                }
                incomeReport.value = income
                incomeVal.value = income.ingresosAdicionales
                withContext(Dispatchers.IO) { applyReports(sales, expenses, income) }
                // Poblar el resumen del dashboard; un fallo aquí no detiene el refresco
                try {
                    val resumen = withContext(Dispatchers.IO) { svc.getDashboardResumen() }
                    if (resumen.success) {
                        dashboardResumen.value = resumen
                        SnapshotStore.saveDashboard(appCtx(), resumen)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "dashboard resumen: ${e.message}")
                }
                // Reached even when the summary call threw or returned success false; only the
                // three reports decide online state.
                isOnline.value = true
                connectionError.value = null
                markLiveSnapshot()
            } catch (e: Exception) {
                val msg = e.localizedMessage ?: e.message ?: "Error de reportes"
                Log.e(TAG, "Could not fetch reports: $msg")
                // Sin datos del backend: marcar el panel como información
                // guardada (no en vivo).
                withContext(Dispatchers.IO) { handleReportError() }
                // Uses the newer of the two saved times; if neither was ever saved, 0L is passed.
                val cachedAt = listOf(
                    SnapshotStore.savedAt(appCtx(), "sales"),
                    SnapshotStore.savedAt(appCtx(), "dashboard"),
                ).maxOrNull()
                markCachedSnapshot(cachedAt ?: 0L)
                // Token errors are recognised only from the message text, so any message
                // containing "401" matches.
                if (msg.contains("401") || msg.contains("Token", ignoreCase = true)) {
                    connectionError.value = "Token inválido. Vuelva a escanear el QR."
                }
            } finally {
                // Cleared on success and failure alike, so the spinner never sticks.
                loadingReports.value = false
            }
        }
    }

    // ── Computed / domain helpers ─────────────────────────────────────────

    val isAyudante: Boolean get() = userRole.value == "ayudante"
    val isInversor: Boolean get() = userRole.value == "inversor"

    // Módulos guardados en prefs; si no hay o no se pueden leer, los del rol.
    private fun loadModulosGuardados(): MovilModulos {
        val raw = prefs.getString("movil_modulos", "") ?: ""
        // Missing keys take their per-key defaults; note the dashboard flag is stored under
        // "insights".
        if (raw.isNotBlank()) {
            try {
                val j = org.json.JSONObject(raw)
                return MovilModulos(
                    stock = j.optBoolean("stock", true),
                    stockEditar = j.optBoolean("stock_editar", false),
                    verCostos = j.optBoolean("ver_costos", false),
                    escanear = j.optBoolean("escanear", true),
                    registro = j.optBoolean("registro", false),
                    pedidos = j.optBoolean("pedidos", false),
                    cotizaciones = j.optBoolean("cotizaciones", false),
                    recibir = j.optBoolean("recibir", false),
                    reposicion = j.optBoolean("reposicion", false),
                    corte = j.optBoolean("corte", false),
                    dashboard = j.optBoolean("insights", false),
                    inversores = j.optBoolean("inversores", false),
                    whatsapp = j.optBoolean("whatsapp", false)
                )
            } catch (_: Exception) {}
        }
        val rol = prefs.getString("rol", "") ?: ""
        // An empty or unknown role falls back to the ayudante set.
        return when (rol) {
            "admin" -> MovilModulos.ADMIN
            "inversor" -> MovilModulos.INVERSOR
            else -> MovilModulos.AYUDANTE
        }
    }

}
