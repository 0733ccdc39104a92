package com.example.ui.viewmodel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.model.MovilModulos
import com.example.data.model.Product
import com.example.data.model.UbicacionStock
import com.example.data.repository.ProductRepository
import com.example.ui.util.matchesLookup
import com.example.ui.util.normalizeScannedBarcode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import retrofit2.HttpException

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    internal val repository: ProductRepository = AdminApplication.repository
    internal val prefs: SharedPreferences = AdminApplication.sharedPreferences

    private val userRole = MutableStateFlow("worker")

    /** Módulos que el admin de la PC permite al móvil. */
    private val modulosMovil = MutableStateFlow(MovilModulos.AYUDANTE)


    /** Persiste y aplica los módulos del móvil según el rol del usuario. */
    fun aplicarModulos(mods: MovilModulos?) {
        // The user's role wins over the modules passed in, so admin and inversor always get their
        // fixed profile. A null value falls back to AYUDANTE only for other roles.
        val efectivo = when {
            userRole.value == "admin" -> MovilModulos.ADMIN
            userRole.value == "inversor" -> MovilModulos.INVERSOR
            mods == null -> MovilModulos.AYUDANTE
            else -> mods
        }
        // The modules are saved to preferences before the in-memory value is updated. Each flag is
        // written under its own JSON key in "movil_modulos".
        prefs.edit().putString("movil_modulos", JSONObject().apply {
            put("stock", efectivo.stock)
            put("stock_editar", efectivo.stockEditar)
            put("ver_costos", efectivo.verCostos)
            put("escanear", efectivo.escanear)
            put("registro", efectivo.registro)
            put("pedidos", efectivo.pedidos)
            put("cotizaciones", efectivo.cotizaciones)
            put("recibir", efectivo.recibir)
            put("reposicion", efectivo.reposicion)
            put("corte", efectivo.corte)
            put("insights", efectivo.insights)
            put("inversores", efectivo.inversores)
            put("whatsapp", efectivo.whatsapp)
        }.toString()).apply()
        modulosMovil.value = efectivo
    }

    fun updateProductStock(productId: Int, newStock: Double, newSalePrice: Double, newPurchasePrice: Double, onComplete: (Boolean, String) -> Unit) {
        // This check reads the current modules, which stay at AYUDANTE until aplicarModulos runs.
        if (isInversor() || !modulosMovil.value.stockEditar) {
            onComplete(false, "Este perfil no puede modificar inventario")
            return
        }
        viewModelScope.launch {
            try {
                val service = getApiService()
                val localProduct = repository.getLocalProductById(productId)
                // If the product is not stored locally, the update sends a minimum stock of 0.0
                // and the location "General".
                val minStock = localProduct?.stockMinimo ?: 0.0
                val location = localProduct?.ubicacion ?: "General"

                val result = repository.updateProductStock(
                    service, productId, newStock, minStock, location, newSalePrice, newPurchasePrice
                )
                if (result.isSuccess) {
                    lastUpdateMessage.value = "Producto $productId actualizado exitosamente."
                    refreshCatalog()
                    onComplete(true, "¡Guardado exitosamente!")
                } else {
                    val errorMsg = result.exceptionOrNull()?.message ?: "Error al actualizar"
                    onComplete(false, errorMsg)
                }
            } catch (e: Exception) {
                // Failures are reported through onComplete instead of being thrown to the caller.
                onComplete(false, e.localizedMessage ?: "Error de red")
            }
        }
    }

    private fun normalizeScannedCode(raw: String): String = normalizeScannedBarcode(raw)

    /**
     * An id of zero or less returns null without touching the database. Other ids are read on the
     * IO dispatcher.
     */
    suspend fun productoLocal(id: Int): Product? =
        if (id <= 0) null
        else withContext(Dispatchers.IO) { repository.getLocalProductById(id) }

    /**
     * Busca entre varios códigos leídos, del más largo al más corto,
     * el primero cuyo producto coincida con la búsqueda.
     */
    suspend fun findProductByBarcodes(codes: List<String>): BarcodeLookupResult? {
        // Codes are normalized, empty results are dropped and duplicates removed, then tried
        // longest first. For example, ["123", "12345", "123"] becomes ["12345", "123"] if
        // normalizing leaves them unchanged.
        val candidates = codes.asSequence()
            .map { normalizeScannedCode(it) }
            .filter { it.isNotEmpty() }
            .distinct()
            .sortedByDescending { it.length }
            .toList()
        if (candidates.isEmpty()) return null

        for (code in candidates) {
            val local = findProductByBarcode(code)
            // A hit only counts if the product also passes matchesLookup for that exact code.
            if (local != null && local.matchesLookup(code)) {
                return BarcodeLookupResult(local, code, true)
            }
        }
        return null
    }

    /**
     * Marca error de conexión cuando la API responde 401 (token inválido o caducado).
     * Devuelve true si lo marcó.
     */
    private fun marcarErrorApiEscanner(e: Exception): Boolean {
        // Only a 401 sets the connection error; other failures are left to the caller.
        if (e is HttpException && e.code() == 401) {
            connectionError.value = "Token inválido o caducado. En Ajustes escanee de nuevo el QR de la PC."
            return true
        }
        return false
    }

    private val connectionError = MutableStateFlow<String?>(null)

    /** Ubicaciones de stock del último código escaneado. */
    val lastScannedUbicaciones = MutableStateFlow<List<UbicacionStock>>(emptyList())
}
