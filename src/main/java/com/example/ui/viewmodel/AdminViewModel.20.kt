package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.example.data.model.CotizacionProveedorHistorial
import com.example.data.model.CotizacionProveedorProductoLine
import com.example.data.model.CreateCotizacionRequest
import com.example.data.model.GenerarPdfCotizacionProveedorRequest
import com.example.data.model.GenerarPdfCotizacionProveedorResponse
import com.example.data.model.GenericResponse
import com.example.data.model.PedidoProveedor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

// This file shows part 20 of the AdminViewModel class. This part covers the
// requests for supplier orders, quotations, quotation PDFs and quotation history.
// Members used here but declared in other parts:
//   fun getApiService(): ApiService
//   suspend fun prepararWhatsappCotizacionProveedor(cotizacionId: Int, tipo: String, telefono: String?, encolar: Boolean): PrepararWhatsappDocResponse
//   fun serverBaseUrl(): String
class AdminViewModel(application: Application) : AndroidViewModel(application) {

    private companion object {
        const val TAG: String = "AdminViewModel"
    }

    /**
     * While this is blank, the PDF and history requests return without calling the server.
     */
    private val host = MutableStateFlow<String>("")

    /* ═══════════════════ Pedidos ═══════════════════ */
    suspend fun fetchPedidoDetalle(id: Int): PedidoProveedor? = withContext(Dispatchers.IO) {
        try {
            val resp = getApiService().getPedido(id)
            // Null covers both an unsuccessful reply and a thrown error.
            if (resp.success) resp.data else null
        } catch (e: Exception) {
            Log.w(TAG, "fetchPedidoDetalle: " + e.message)
            null
        }
    }

    suspend fun cambiarEstadoPedido(id: Int, nuevoEstado: String): GenericResponse =
        withContext(Dispatchers.IO) {
            // Unlike the fetch methods, this has no catch, so network and parsing errors reach the
            // caller.
            getApiService().updatePedidoEstado(id, mapOf("estado" to nuevoEstado))
        }


    suspend fun generarNumeroCotizacion(): String? = withContext(Dispatchers.IO) {
        try {
            val resp = getApiService().generarNumeroCotizacion()
            if (resp.success) resp.numeroCotizacion else null
        } catch (e: Exception) {
            Log.w(TAG, "generarNumeroCotizacion: " + e.message)
            null
        }
    }

    /**
     * Errors also propagate here.
     */
    suspend fun crearCotizacion(request: CreateCotizacionRequest): GenericResponse =
        withContext(Dispatchers.IO) { getApiService().crearCotizacion(request) }

    /**
     * For id 12 this appends "/api/cotizaciones/12/pdf" to the server base URL.
     */
    fun cotizacionPdfUrl(cotizacionId: Int): String =
        serverBaseUrl() + "/api/cotizaciones/" + cotizacionId + "/pdf"

    /** Ruta relativa del PDF, sin la URL base del servidor. */
    fun cotizacionPdfApiPath(cotizacionId: Int): String = "/api/cotizaciones/$cotizacionId/pdf"

    suspend fun generarPdfCotizacionProveedor(
        proveedorId: Int,
        productos: List<CotizacionProveedorProductoLine>,
    ): GenerarPdfCotizacionProveedorResponse? {
        // Null means the request was never sent: no host yet, a supplier id of zero or less, or no
        // product lines. A failed request instead returns a failure response.
        if (host.value.isBlank() || proveedorId <= 0 || productos.isEmpty()) return null
        return try {
            withContext(Dispatchers.IO) {
                getApiService().generarPdfCotizacionProveedor(
                    GenerarPdfCotizacionProveedorRequest(
                        listOf(proveedorId),
                        productos,
                    ),
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "generarPdfCotizacionProveedor: " + e.message)
            // A thrown error becomes an unsuccessful response carrying its message, so callers can
            // show it. Null stays reserved for skipped calls.
            GenerarPdfCotizacionProveedorResponse(
                false,
                e.message ?: "Error al generar PDF",
            )
        }
    }

    suspend fun fetchCotizacionesProveedorHistorial(): List<CotizacionProveedorHistorial> {
        if (host.value.isBlank()) return emptyList()
        return try {
            withContext(Dispatchers.IO) {
                val resp = getApiService().getCotizacionesProveedorHistorial()
                // An unsuccessful reply and a missing list both give an empty list, the same as
                // having no history.
                if (resp.success) resp.cotizaciones ?: emptyList() else emptyList()
            }
        } catch (e: Exception) {
            Log.w(TAG, "fetchCotizacionesProveedorHistorial: " + e.message)
            emptyList()
        }
    }

}
