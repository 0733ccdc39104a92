/*
 * Wraps a required success flag with an optional ventas list of ReporteMontoLine, null when
 * absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorSalesResponse(
    val success: Boolean,
    val ventas: List<ReporteMontoLine>? = null
)
