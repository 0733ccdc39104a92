package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Línea de un ticket de venta.
 */
@JsonClass(generateAdapter = true)
data class MovilVentaTicketLinea(
    val nombre: String? = null,
    val cantidad: Double? = null,
    @Json(name = "precio_unitario") val precioUnitario: Double? = null,
    val subtotal: Double? = null,
    val unidad: String? = null
)
