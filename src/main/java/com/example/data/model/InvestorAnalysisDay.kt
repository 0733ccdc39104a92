package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Desglose por día: ventas, piezas, costo, comisión de terminal y la parte
 * del inversor en ese día.
 */
@JsonClass(generateAdapter = true)
data class InvestorAnalysisDay(
    val fecha: String? = null,
    /** Ventas de ese día */
    val ventas: Double? = 0.0,
    /** La parte del inversor en ese día */
    @Json(name = "tu_parte") val tuParte: Double? = 0.0,
    /** Cantidad de piezas vendidas ese día */
    val piezas: Double? = 0.0,
    @Json(name = "comision_terminal") val comisionTerminal: Double? = 0.0,
    val costo: Double? = 0.0
)
