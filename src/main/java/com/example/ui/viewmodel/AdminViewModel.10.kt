package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.example.AdminApplication
import com.example.data.model.Product
import com.example.ui.util.matchesLookup
import com.example.ui.util.pickProductForScan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AdminApplication.repository

    private val isOnline = MutableStateFlow(false)

    private val host = MutableStateFlow("")

    private val connectionError = MutableStateFlow<String?>(null)

    // ======================= Producto individual =======================
    /**
     * Busca un producto por SKU o código de barras.
     *
     * Si hay servidor configurado, prueba en orden la consulta exacta, la búsqueda
     * y el inventario; lo encontrado en línea se guarda en la caché local. Si no se
     * encuentra nada en el servidor, se consulta la caché local.
     */
    suspend fun findProductByBarcode(code: String): Product? {
        val query = normalizeScannedCode(code)
        // A code that normalizes to empty returns null without touching the server or the cache.
        if (query.isEmpty()) return null

        // With a blank host every server step is skipped and only the local cache is consulted.
        if (host.value.isNotBlank()) {
            try {
                val api = getApiService()
                try {
                    val response = withContext(Dispatchers.IO) { api.exactLookup(query) }
                    val serverProduct = response.resolvedProduct
                    if (response.success && serverProduct != null) {
                        isOnline.value = true
                        connectionError.value = null
                        val enriched = enrichProduct(serverProduct)
                        withContext(Dispatchers.IO) { repository.upsertCatalogBatch(listOf(enriched)) }
                        // The exact hit is cached even when it does not match the scanned code,
                        // but it is only returned on a match; otherwise the search step runs next.
                        if (enriched.matchesLookup(query)) return enriched
                    }
                } catch (e: Exception) {
                    // A true result ends the whole lookup with null, skipping the remaining server
                    // steps and the local cache.
                    if (marcarErrorApiEscanner(e)) return null
                    Log.d("AdminViewModel", "producto-por-codigo: ${e.message}")
                }
                try {
                    val search = withContext(Dispatchers.IO) { api.searchLookup(query) }
                    // A null item list counts as no result, so the next step is tried.
                    val found = pickProductForScan(search.items ?: emptyList(), query)
                    if (found != null) {
                        isOnline.value = true
                        connectionError.value = null
                        val enriched = enrichProduct(found)
                        withContext(Dispatchers.IO) { repository.upsertCatalogBatch(listOf(enriched)) }
                        return enriched
                    }
                } catch (e: Exception) {
                    if (marcarErrorApiEscanner(e)) return null
                    Log.w("AdminViewModel", "searchProducts escáner: ${e.message}")
                }
                try {
                    val all = withContext(Dispatchers.IO) { api.inventoryLookup(query) }
                    val found = pickProductForScan(all.items ?: emptyList(), query)
                    if (found != null) {
                        isOnline.value = true
                        connectionError.value = null
                        val enriched = enrichProduct(found)
                        withContext(Dispatchers.IO) { repository.upsertCatalogBatch(listOf(enriched)) }
                        return enriched
                    }
                } catch (e: Exception) {
                    if (marcarErrorApiEscanner(e)) return null
                    Log.w("AdminViewModel", "getProducts escáner: ${e.message}")
                }
            } catch (e: Exception) {
                // Reached when getApiService itself throws; the lookup still falls back to the
                // local cache below.
                if (!marcarErrorApiEscanner(e)) {
                    Log.w("AdminViewModel", "Remote barcode query failed: ${e.message}")
                    connectionError.value = e.localizedMessage
                }
            }
        }

        // Respaldo en local: solo si coincide con lo escaneado.
        val local = withContext(Dispatchers.IO) { repository.getLocalProductByCode(query) }
            ?: return null
        // A cached product that does not match the scanned code yields null rather than a near
        // match.
        if (!local.matchesLookup(query)) return null
        return enrichProduct(local)
    }

}
