/*
 * Holds one day's record from a JSON payload: opening and closing figures, amounts, counts, text
 * labels, a list of codes and its nested detail lines, decoded with Moshi.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorHistorialDia(
    val fecha: String? = null,
    val titulo: String? = null,
    @Json(name = "dia_semana") val diaSemana: String? = null,
    @Json(name = "apertura_invertido") val aperturaInvertido: Double? = 0.0,
    @Json(name = "apertura_productos") val aperturaProductos: Int? = 0,
    @Json(name = "apertura_pz") val aperturaPz: Double? = 0.0,
    @Json(name = "cierre_invertido") val cierreInvertido: Double? = 0.0,
    @Json(name = "cierre_productos") val cierreProductos: Int? = 0,
    @Json(name = "cierre_pz") val cierrePz: Double? = 0.0,
    val cargaste: Double? = 0.0,
    val pz: Double? = 0.0,
    @Json(name = "n_codigos") val nCodigos: Int? = 0,
    val categoria: String? = null,
    val via: String? = null,
    @Json(name = "ganancia_si_vende") val gananciaSiVende: Double? = 0.0,
    val codigos: List<String>? = null,
    val lineas: List<InvestorHistorialLinea>? = null
)
