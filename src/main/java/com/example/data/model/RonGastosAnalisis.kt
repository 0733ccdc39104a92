/*
 * Holds an expense analysis summary in which snake_case JSON keys map to properties through Json
 * annotations, and every property defaults to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonGastosAnalisis(
    @Json(name = "total_gastos") val totalGastos: Double? = null,
    @Json(name = "total_deducible") val totalDeducible: Double? = null,
    @Json(name = "ahorro_isr_potencial") val ahorroIsrPotencial: Double? = null,
    @Json(name = "gastos_analizados") val gastosAnalizados: List<RonGastoAnalizado>? = null,
    val oportunidades: List<String>? = null
)
