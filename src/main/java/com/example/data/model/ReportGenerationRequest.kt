/*
 * Holds the four required strings of a report request, with three of them renamed to snake_case
 * JSON keys.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportGenerationRequest(
    @Json(name = "tipo_reporte") val tipoReporte: String,
    @Json(name = "fecha_inicio") val fechaInicio: String,
    @Json(name = "fecha_fin") val fechaFin: String,
    val formato: String
)
