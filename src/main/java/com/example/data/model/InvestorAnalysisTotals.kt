/*
 * Moshi model for four totals read from snake_case keys named in @Json. Each key absent from the
 * JSON defaults to zero.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorAnalysisTotals(
    @Json(name = "ventas_importe") val ventasImporte: Double? = 0.0,
    @Json(name = "piezas_vendidas") val piezasVendidas: Int? = 0,
    @Json(name = "ganancia_inversor") val gananciaInversor: Double? = 0.0,
    @Json(name = "costo_recuperado") val costoRecuperado: Double? = 0.0
)
