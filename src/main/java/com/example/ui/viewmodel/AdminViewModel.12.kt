package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.example.AdminApplication
import com.example.data.model.ConfirmarRecepcionRequest
import com.example.data.model.GenericResponse
import com.example.data.model.PedidoVerificacionDetalle
import com.example.data.model.RutaReposicionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class AdminViewModel(application: Application) : AndroidViewModel(application) {
    val repository = AdminApplication.repository

    private val host = MutableStateFlow("")

    suspend fun fetchPedidoVerificacion(id: Int): PedidoVerificacionDetalle? {
        // With a blank host no request is attempted and the result is null.
        if (host.value.isBlank()) return null
        return try {
            withContext(Dispatchers.IO) {
                val r = getApiService().getPedidoVerificacion(id)
                if (r.success) r.pedido else null
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "fetchPedidoVerificacion: ${e.message}")
            null
        }
    }

    suspend fun confirmarRecepcionPedido(
        id: Int,
        body: ConfirmarRecepcionRequest
    ): GenericResponse {
        if (host.value.isBlank()) {
            return GenericResponse(false, "Sin conexión al PC")
        }
        return try {
            withContext(Dispatchers.IO) {
                // Verification is best-effort; reception is confirmed even if it fails.
                try {
                    getApiService().verificarPedidoProveedor(id, body)
                } catch (_: Exception) { }
                getApiService().confirmarRecepcionPedido(id, body)
            }
        } catch (e: Exception) {
            // Failures come back as an unsuccessful response instead of being thrown.
            GenericResponse(false, e.message ?: "Error al confirmar")
        }
    }

    suspend fun fetchRutaReposicion(): List<RutaReposicionItem> {
        if (host.value.isNotBlank()) {
            try {
                val r = withContext(Dispatchers.IO) { getApiService().getRutaReposicion() }
                // A failed call, an unsuccessful reply or an empty item list all fall through to
                // the local computation.
                if (r.success && !r.items.isNullOrEmpty()) {
                    return r.items
                }
            } catch (e: Exception) {
                Log.w("AdminViewModel", "ruta API: ${e.message}")
            }
        }
        // Fall back to computing the route from local products.
        val productos = withContext(Dispatchers.IO) { repository.getAllLocalProducts() }
        return productos.mapNotNull { p ->
            val stock = p.realStock
            val mn = p.stockMinimo ?: 0.0
            // A missing or non-positive stockMinimo falls back to a threshold of 5.0. With no
            // minimum, stock 3 is "bajo", stock 0 or below is "agotado", and stock 6 is left out
            // of the route.
            val umbral = if (mn > 0) mn else 5.0
            val estado = when {
                stock <= 0 -> "agotado"
                stock <= umbral -> "bajo"
                else -> return@mapNotNull null
            }
            // This reports the raw minimum, 0.0 when unset, not the 5.0 threshold used above.
            RutaReposicionItem(p.id, p.nombre, p.codigoPropio, p.codigoProveedor, stock, mn, p.ubicacion, estado)
        }.sortedBy { it.nombre }
    }

}
