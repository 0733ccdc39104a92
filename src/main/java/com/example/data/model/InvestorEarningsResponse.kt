/*
 * Holds the earnings reply: a required success flag, a total that defaults to 0.0, and optional
 * lines.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorEarningsResponse(
    val success: Boolean,
    @Json(name = "total_ganancia") val totalGanancia: Double? = 0.0,
    val ganancias: List<ReporteMontoLine>? = null
)
