package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.example.AdminApplication
import com.example.data.model.HojaPedidoHints
import com.example.data.model.PedidoVerificadorItem
import com.example.data.model.Product
import com.example.data.repository.ProductRepository
import com.example.ui.util.HojaPedidoAprendizaje
import com.example.ui.util.matchesLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    val repository: ProductRepository = AdminApplication.repository
    private val host: MutableStateFlow<String>

    /**
     * Busca un producto por código de barras para /quick.
     * 1) Caché local (rápido, offline).
     * 2) Consulta al backend (respaldo si aún no está en caché).
     * Si el backend responde OK, el producto queda en la caché local para próximas búsquedas.
     */
    suspend fun findProductQuickByCode(code: String): Product? {
        val raw = normalizeScannedCode(code)
        if (raw.isEmpty()) return null

        // A cached product is used only if it also passes matchesLookup for the normalized code;
        // otherwise the lookup falls through to the backend.
        withContext(Dispatchers.IO) {
            repository.getLocalProductByCode(raw)
        }?.takeIf { it.matchesLookup(raw) }?.let { return it }

        // With no host configured, only the local cache is consulted.
        if (host.value.isBlank()) return null
        return try {
            val api = withContext(Dispatchers.IO) { apiService.getProductByCode(raw) }
            // An unsuccessful or empty response returns null without reaching the catch, so
            // marcarErrorApiEscanner runs only for thrown exceptions.
            if (!api.success) return null
            val product = api.resolvedProduct ?: return null

            // Backend OK → persistir en caché local.
            withContext(Dispatchers.IO) {
                // The product is cached before the match check below, so a backend result that
                // fails matchesLookup is still stored, yet null is returned.
                repository.upsertCatalogBatch(listOf(product))
            }

            if (product.matchesLookup(raw)) product else null
        } catch (e: Exception) {
            marcarErrorApiEscanner(e)
            null
        }
    }

    /** Sugerencias de la hoja de pedido; si hay host configurado se intenta completarlas, y ante error quedan las locales. */
    suspend fun fetchHojaPedidoHints(code: String, product: Product?): HojaPedidoHints {
        // Learned data is keyed by the trimmed code, not by normalizeScannedCode.
        val key = code.trim()
        val prefs = AdminApplication.sharedPreferences
        val learn = HojaPedidoAprendizaje.load(prefs, key)
        // Without a product, stock and minimum both count as zero.
        val stock = product?.realStock ?: 0.0
        val min = product?.stockMinimo ?: 0.0
        val wrn = HojaPedidoAprendizaje.advertirLocal(learn, stock, min)
        val suggestStaff = HojaPedidoAprendizaje.sugerenciaLocal(learn)
        val msgStock: String? = if (wrn) HojaPedidoAprendizaje.mensajeLocal(learn, stock) else null
        val suggestionLabel: String? = suggestStaff?.let { "Sueles pedir $it pz" }
        val bajo = HojaPedidoAprendizaje.stockBajo(stock, min)
        val hints = HojaPedidoHints(wrn, msgStock, suggestStaff, suggestionLabel, bajo)
        if (host.value.isBlank()) {
            return hints
        }
        return try {
            coroutineScope {
                hints
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "fetchHojaPedidoHints: ${e.message}")
            hints
        }
    }

    fun recordarHojaPedidoLineas(lines: List<Pair<String, Int>>) {
        HojaPedidoAprendizaje.recordLines(AdminApplication.sharedPreferences, lines)
    }

    suspend fun fetchPedidosPendientesRecepcion(): List<PedidoVerificadorItem> {
        if (host.value.isBlank()) return emptyList()
        return try {
            // A null list from the server becomes empty; items whose recepcionConfirmada is null
            // or false count as pending.
            withContext(Dispatchers.IO) {
                (apiService.getPedidosVerificador().cotizaciones ?: emptyList())
                    .filter { it.recepcionConfirmada != true }
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "fetchPedidosPendientesRecepcion: ${e.message}")
            emptyList()
        }
    }

}
