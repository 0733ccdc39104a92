package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.AdminApplication
import com.example.data.local.RegistroScanEntry
import com.example.data.local.SyncMeta
import com.example.data.model.Product
import com.example.data.model.ProductoProveedor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    private val host = MutableStateFlow("")

    private val _remoteProducts = MutableStateFlow<List<Product>>(emptyList())

    /** Returns false when the product is already in the session and the duplicate was not confirmed. */
    suspend fun addToRegistroConCantidad(
        product: Product,
        cantidad: Int,
        confirmedDuplicate: Boolean
    ): Boolean {
        // Quantities outside 1..999999 are clamped, so 0 or a negative value is stored as 1.
        val cant = cantidad.coerceIn(1, 999999)
        val enriched = enrichProduct(product)
        val sessionId = ensureRegistroSession()
        val dao = AdminApplication.database.registroDao
        val existing = withContext(Dispatchers.IO) {
            dao.findBySessionAndProduct(
                sessionId,
                enriched.idProveedor,
                enriched.id,
                enriched.codigoPropio
            )
        }
        // An unconfirmed duplicate returns false before anything is written, so the caller can ask
        // the user and call again with confirmation.
        if (existing != null && !confirmedDuplicate) return false

        // A confirmed duplicate adds to the existing row instead of inserting a second one, e.g. 3
        // already scanned plus 2 gives 5.
        if (existing != null) {
            withContext(Dispatchers.IO) {
                dao.updateCantidad(
                    id = existing.id,
                    cantidad = existing.cantidad + cant,
                    localUpdatedAt = System.currentTimeMillis()
                )
            }
            return true
        }

        // A null result becomes 0, so that entry gets orderIndex 1.
        val order = withContext(Dispatchers.IO) { dao.nextOrderIndex(sessionId) } ?: 0
        // The sale price prefers precioVentaFinal, and the unit defaults to "pz" when absent.
        val entry = RegistroScanEntry(
            sessionId = sessionId,
            productId = enriched.id,
            nombre = enriched.nombre,
            codigoPropio = enriched.codigoPropio,
            codigoProveedor = enriched.codigoProveedor,
            stock = enriched.realStock,
            precioCompra = enriched.precioCompra,
            precioVenta = enriched.precioVentaFinal ?: enriched.precioVenta,
            ubicacion = enriched.ubicacion,
            categoria = enriched.categoria,
            orderIndex = order + 1,
            duplicateConfirmed = confirmedDuplicate,
            idProveedor = enriched.idProveedor,
            proveedorNombre = enriched.proveedorNombre,
            cantidad = cant,
            unidad = enriched.unidad ?: "pz",
            unidadCorta = enriched.unidadCorta ?: enriched.unidad,
            unidadDetalle = enriched.unidadDetalle,
            modoCompra = enriched.modoCompra
        )
        withContext(Dispatchers.IO) { dao.insertEntry(entry) }
        return true
    }

    fun adjustRegistroCantidad(entryId: Long, delta: Int) {
        viewModelScope.launch {
            val dao = AdminApplication.database.registroDao
            // An entry that no longer exists makes this a no-op.
            val entry = withContext(Dispatchers.IO) { dao.getEntryById(entryId) } ?: return@launch
            // Clamping can leave the quantity unchanged (1 with delta -3 stays 1), and then no
            // write happens.
            val nextQty = (entry.cantidad + delta).coerceIn(1, 999999)
            if (nextQty == entry.cantidad) return@launch
            withContext(Dispatchers.IO) {
                dao.updateCantidad(id = entry.id, cantidad = nextQty, localUpdatedAt = System.currentTimeMillis())
            }
        }
    }

    fun removeRegistroEntry(entryId: Long, recordUndo: Boolean = true) {
        viewModelScope.launch {
            val dao = AdminApplication.database.registroDao
            val entry = withContext(Dispatchers.IO) { dao.getEntryById(entryId) } ?: return@launch
            withContext(Dispatchers.IO) { dao.deleteEntry(entry) }
        }
    }

    /** Proveedores donde puede comprarse el mismo producto. */
    suspend fun fetchProveedoresProducto(productId: Int): List<ProductoProveedor> {
        // Without a host, no request is made.
        if (host.value.isBlank()) return emptyList()
        return try {
            val response = withContext(Dispatchers.IO) {
                getApiService().getProductoProveedores(productId)
            }
            // An unsuccessful response, null proveedores or an exception all give an empty list,
            // so callers cannot tell a failure from no proveedores.
            if (response.success) response.proveedores ?: emptyList() else emptyList()
        } catch (e: Exception) {
            Log.w("AdminViewModel", "proveedores producto: ${e.message}")
            emptyList()
        }
    }

    /** Cambia el proveedor de una fila y actualiza su costo. */
    fun updateRegistroProveedor(entryId: Long, proveedor: ProductoProveedor) {
        viewModelScope.launch {
            val dao = AdminApplication.database.registroDao
            val entry = withContext(Dispatchers.IO) { dao.getEntryById(entryId) } ?: return@launch
            // This overwrites the row's purchase cost and supplier code with the chosen
            // proveedor's values.
            withContext(Dispatchers.IO) {
                dao.updateProveedor(
                    id = entry.id,
                    idProveedor = proveedor.idProveedor,
                    nombre = proveedor.nombreProveedor,
                    precioCompra = proveedor.costo,
                    codigoProveedor = proveedor.codigoProducto,
                    localUpdatedAt = System.currentTimeMillis()
                )
            }
        }
    }

    fun refreshCatalogSyncMeta() {
        viewModelScope.launch { catalogSyncMeta.value = AdminApplication.catalogSyncRepository.getMeta() }
    }

    /** Borra los datos locales de este teléfono. */
    fun factoryResetLocalData(onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                // In-memory state is reset only after the database clear succeeds; if it throws,
                // state is kept and onComplete gets false.
                withContext(Dispatchers.IO) { clearLocalDatabase() }
                _remoteProducts.value = emptyList()
                catalogSyncMeta.value = SyncMeta()
                catalogSyncProgress.value = null
                catalogSyncInProgress.value = false
                lastUpdateMessage.value = "Datos locales borrados"
                bumpImageStore()
                connectionError.value = null
                onComplete(
                    true,
                    "Listo: teléfono limpio. Vaya a Ajustes y pulse Sincronizar catálogo."
                )
            } catch (e: Exception) {
                onComplete(false, e.message ?: "No se pudo limpiar")
            }
        }
    }

}
