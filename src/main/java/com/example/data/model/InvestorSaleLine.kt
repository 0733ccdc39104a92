/*
 * One sales line read from JSON; id_venta and tu_parte are renamed keys, and pz, importe and
 * tuParte default to 0.0 when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorSaleLine(
    @Json(name = "id_venta") val idVenta: Int? = null,
    val codigo: String? = null,
    val nombre: String? = null,
    val pz: Double? = 0.0,
    val hora: String? = null,
    val fecha: String? = null,
    val importe: Double? = 0.0,
    @Json(name = "tu_parte") val tuParte: Double? = 0.0,
    val porcentaje: Double? = null
)
