package com.example.ui.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.RegistroItemPc
import com.example.data.model.WhatsappAnalyzeRequest
import com.example.data.model.WhatsappAnalyzeResponse
import com.example.data.model.WhatsappMacro
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class AdminViewModel(application: Application) : AndroidViewModel(application) {

    val host = MutableStateFlow(sharedPreferences.getString("custom_host", "").orEmpty())

    /**
     * Envía el registro de escaneos en sesión al PC.
     *
     * @param entryIds null → todo el registro; si no → solo esas filas.
     * @param consolidarDuplicados Si true, agrupa por producto y suma cantidades.
     *                             Si false, envía una línea por cada escaneo.
     */
    fun exportRegistroToPc(
        entryIds: Set<Long>?,
        consolidarDuplicados: Boolean,
        onComplete: (Boolean, String) -> Unit
    ) {
        // viewModelScope runs on the main thread, so onComplete is called there after each IO
        // block returns.
        viewModelScope.launch {
            val all = registroEntries.value
            // A null set sends the whole list. An empty set matches no rows, so it ends with "No
            // hay registros para enviar".
            val entries = entryIds?.let { ids -> all.filter { it.id in ids } } ?: all
            if (entries.isEmpty()) {
                onComplete(false, "No hay registros para enviar")
                return@launch
            }
            // The single-supplier check runs before the host check. A non-null result is an error
            // message for the caller.
            validarProveedorUnicoRegistro(entries)?.let { err ->
                onComplete(false, err)
                return@launch
            }
            if (host.value.isBlank()) {
                onComplete(false, "Configure la conexión al servidor en Ajustes")
                return@launch
            }
            // Locale.US keeps the digits ASCII. With no time zone set, timestamps use the device's
            // local time.
            val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            // The supplier name comes from the first entry, with "proveedor" used when that name
            // is null.
            val prov = entries.firstOrNull()?.proveedorNombre ?: "proveedor"
            // Cada escaneo cuenta como al menos una unidad.
            val items = if (consolidarDuplicados) {
                // Rows are grouped by productId, and every field except the quantity comes from
                // the group's first entry in list order. Each scan adds at least 1, so quantities
                // 0 and 3 total 4.
                entries.groupBy { it.productId }.map { (_, grupo) ->
                    val first = grupo.first()
                    RegistroItemPc(
                        productId = first.productId,
                        nombre = first.nombre,
                        codigoPropio = first.codigoPropio,
                        codigoProveedor = first.codigoProveedor,
                        cantidadEscaneada = grupo.sumOf { it.cantidad.coerceAtLeast(1) }.toDouble(),
                        stockAtScan = first.stockAtScan,
                        precioCompra = first.precioCompra,
                        idProveedor = first.idProveedor,
                        scanTimestamp = fmt.format(Date(first.scanTimestamp)),
                        unidad = first.unidadCorta ?: first.unidad,
                        unidadCorta = first.unidadCorta ?: first.unidad,
                        unidadDetalle = first.unidadDetalle,
                        modoCompra = first.modoCompra
                    )
                }
            } else {
                entries.map { e ->
                    RegistroItemPc(
                        productId = e.productId,
                        nombre = e.nombre,
                        codigoPropio = e.codigoPropio,
                        codigoProveedor = e.codigoProveedor,
                        cantidadEscaneada = e.cantidad.coerceAtLeast(1).toDouble(),
                        stockAtScan = e.stockAtScan,
                        precioCompra = e.precioCompra,
                        idProveedor = e.idProveedor,
                        scanTimestamp = fmt.format(Date(e.scanTimestamp)),
                        unidad = e.unidadCorta ?: e.unidad,
                        unidadCorta = e.unidadCorta ?: e.unidad,
                        unidadDetalle = e.unidadDetalle,
                        modoCompra = e.modoCompra
                    )
                }
            }
            try {
                val res = withContext(Dispatchers.IO) {
                    sendRegistroToPc(proveedorNombre = prov, entries = entries, items = items)
                }
                if (!res.success) {
                    onComplete(false, res.message ?: "Error al enviar")
                    return@launch
                }
                // The rows are marked as sent only after the server reports success. When the send
                // fails, they stay in the list and can be sent again.
                withContext(Dispatchers.IO) {
                    markRegistroSent(entries)
                }
                val sufijo1 = " Lista del teléfono actualizada (líneas enviadas quitadas)."
                onComplete(true, (res.message ?: "Enviado a PC.") + sufijo1)
            } catch (e: Exception) {
                onComplete(false, e.localizedMessage ?: "Error de red")
            }
        }
    }

    /**
     * Returns null both when no host is set and on any exception, so a caller cannot tell these
     * cases apart.
     */
    suspend fun analizarMensajeAtencion(texto: String): WhatsappAnalyzeResponse? {
        if (host.value.isBlank()) {
            return null
        }
        return try {
            withContext(Dispatchers.IO) {
                apiService.analizarMensajeWhatsapp(WhatsappAnalyzeRequest(texto = texto.trim()))
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "analizarMensajeAtencion: ${e.message}")
            null
        }
    }

    /**
     * Returns an empty list when no host is set, when success is false, when macros is null, or on
     * any exception.
     */
    suspend fun cargarMacrosWhatsapp(): List<WhatsappMacro> {
        if (host.value.isBlank()) {
            return emptyList()
        }
        return try {
            val r = withContext(Dispatchers.IO) { apiService.getWhatsappMacros() }
            if (r.success) {
                r.macros.orEmpty()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            Log.w("AdminViewModel", "cargarMacrosWhatsapp: ${e.message}")
            emptyList()
        }
    }
}
