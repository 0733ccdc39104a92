package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.TicketCorteDetalle
import com.example.data.model.enrichWithCache
import com.example.data.repository.ProductRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.HttpException

class AdminViewModel(app: Application) : AndroidViewModel(app) {
    val repository: ProductRepository = AdminApplication.repository

    private val host = MutableStateFlow("")
    private val investorId = MutableStateFlow(0)
    private val ticketCorteDetalle = MutableStateFlow<TicketCorteDetalle?>(null)
    private val ticketCorteError = MutableStateFlow<String?>(null)
    private val investorAnalysisViewDays = MutableStateFlow(30)
    /** Momento del último refresco del panel del inversionista. */
    @Volatile private var lastInvestorPanelLoadAt = 0L

    /** Busca un ticket de corte por folio. */
    fun buscarTicketCorte(q: String) {
        val id = investorId.value
        val folio = q.trim()
        // Returns silently when no investor is set or the folio is blank, without touching the
        // loading, result or error state.
        if (id <= 0 || folio.isEmpty()) return
        viewModelScope.launch {
            ticketCorteCargando.value = true
            // Clears the previous error so it doesn't stay visible while the new search loads.
            ticketCorteError.value = null
            try {
                val r = withContext(Dispatchers.IO) { fetchTicketCorte(id, folio) }
                if (r.success && r.ticket != null) {
                    ticketCorteDetalle.value = r.ticket
                } else {
                    ticketCorteDetalle.value = null
                    ticketCorteError.value = r.message ?: "No encontré ese folio"
                }
            } catch (_: Exception) {
                ticketCorteDetalle.value = null
                ticketCorteError.value = "No se pudo buscar. Revisa que la caja esté encendida."
            } finally {
                ticketCorteCargando.value = false
            }
        }
    }

    fun cerrarTicketCorte() {
        ticketCorteDetalle.value = null
        ticketCorteError.value = null
    }

    /**
     * Refresca el panel del inversionista y guarda en caché las fotos de sus productos.
     */
    fun refreshInvestorProductsWithImages(onDone: ((Boolean, String) -> Unit)? = null) {
        val id = investorId.value
        // These checks run before launching, so onDone is called immediately on the caller's
        // thread.
        if (id <= 0) {
            onDone?.invoke(false, "Entra con tu PIN primero")
            return
        }
        if (host.value.isBlank()) {
            onDone?.invoke(false, "Configura la IP del PC en Ajustes")
            return
        }
        viewModelScope.launch {
            investorPanelLoading.value = true
            try {
                // Stamped before the request, so failed or throwing refreshes also update this
                // time.
                lastInvestorPanelLoadAt = System.currentTimeMillis()
                val (remote, merged) = withContext(Dispatchers.IO) {
                    fetchInvestorPanelWithImages(id)
                }
                // On an unsuccessful response the previously shown panel is left unchanged.
                if (remote.success) {
                    val panel = enrichWithCache(remote, merged)
                    investorPanel.value = panel
                    aplicarPctDesdePanel(panel)
                    val conFoto = persistInvestorPanelImages(panel)
                    val stubs = panel.productos.orEmpty().map { it.toProductStub() }
                    revalidarMiniaturas(stubs)
                    onDone?.invoke(
                        true,
                        "Actualizado: ${panel.productos.orEmpty().size} productos, $conFoto con foto"
                    )
                } else {
                    onDone?.invoke(false, remote.message ?: "No se pudo actualizar")
                }
            } catch (e: HttpException) {
                onDone?.invoke(false, mensajeErrorApi(e, "Sesión inválida"))
            } catch (e: Exception) {
                onDone?.invoke(false, e.localizedMessage ?: "Sin conexión al PC")
            } finally {
                investorPanelLoading.value = false
            }
        }
    }

    private suspend fun persistInvestorPanelImages(panel: InvestorMobilePanelResponse): Int {
        val enriched = panel.productos.orEmpty().map { it.toProductStub() }
        // Only products with a positive id are merged into the cache and counted for photos. If
        // none qualify, the function returns 0 without doing any IO.
        val stubs = enriched.filter { it.id > 0 }
        if (stubs.isEmpty()) return 0
        return withContext(Dispatchers.IO) {
            try {
                repository.mergeInvestorPanelIntoCache(stubs)
            } catch (_: Exception) {}
            stubs.count {
                !it.imagenUrl.isNullOrBlank() ||
                    !it.rutaFoto.isNullOrBlank() ||
                    !it.imagen.isNullOrBlank()
            }
        }
    }

    /** Ventana de días del análisis, limitada entre 7 y 180. */
    fun setInvestorAnalysisViewDays(days: Int) {
        // For example, 3 becomes 7, 365 becomes 180, and 30 stays 30.
        investorAnalysisViewDays.value = days.coerceIn(7, 180)
    }

}
