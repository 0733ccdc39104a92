/*
 * Models a client quotation for Moshi with a required integer id and optional other fields; a
 * missing productos, subtotal, impuestos or total becomes an empty list or 0.0.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CotizacionCliente(
    val id: Int,
    @Json(name = "numero_cotizacion") val numeroCotizacion: String? = null,
    val cliente: String? = null,
    val direccion: String? = null,
    val telefono: String? = null,
    val empresa: String? = null,
    val productos: List<CotizacionProducto>? = emptyList(),
    val subtotal: Double? = 0.0,
    val impuestos: Double? = 0.0,
    val total: Double? = 0.0,
    val fecha: String? = null,
    val estado: String? = null
)
