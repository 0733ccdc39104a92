/*
 * Holds a Moshi-parsed ticket record, mapping snake_case JSON keys to camelCase properties, with
 * totals and optional TicketCorteDia entries.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TicketCorteDetalle(
    val folio: String? = null,
    val nombre: String? = null,
    @Json(name = "fecha_inicio") val fechaInicio: String? = null,
    @Json(name = "fecha_fin") val fechaFin: String? = null,
    val ventas: Double? = 0.0,
    val devoluciones: Double? = 0.0,
    @Json(name = "monto_entregar") val montoEntregar: Double? = 0.0,
    val dias: List<TicketCorteDia>? = null
)
