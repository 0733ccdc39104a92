/*
 * Data held by CreateCotizacionRequest, with numeroCotizacion mapped to the JSON key
 * numero_cotizacion; direccion, telefono and empresa have defaults, and every other field must be
 * given.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCotizacionRequest(
    @Json(name = "numero_cotizacion") val numeroCotizacion: String,
    val cliente: String,
    val direccion: String = "",
    val telefono: String = "",
    val empresa: String = "",
    val productos: List<CotizacionProducto>,
    val subtotal: Double,
    val impuestos: Double,
    val total: Double
)
