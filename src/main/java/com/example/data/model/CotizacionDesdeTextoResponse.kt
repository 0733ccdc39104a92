/*
 * Holds the reply to a quote-from-text request for Moshi; only success is required, absent lists,
 * id and message default to null, amounts to 0.0, guardado to false.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CotizacionDesdeTextoResponse(
    val success: Boolean,
    val lineas: List<CotizacionLineaTexto>? = null,
    val productos: List<CotizacionProducto>? = null,
    val subtotal: Double? = 0.0,
    val impuestos: Double? = 0.0,
    val total: Double? = 0.0,
    @Json(name = "cotizacion_id") val cotizacionId: Int? = null,
    val guardado: Boolean? = false,
    val message: String? = null
)
