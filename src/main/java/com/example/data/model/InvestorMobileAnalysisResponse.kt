/*
 * Holds one investor analysis response for the mobile app, filled from JSON by a Moshi-generated
 * adapter. The @Json annotations map snake_case keys to the camelCase properties. Every property
 * has a default, so a missing key gets that default instead of failing.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorMobileAnalysisResponse(
    val success: Boolean = true,
    val message: String? = null,
    val inversor: InvestorAnalysisInfo? = null,
    @Json(name = "porcentaje_ganancia") val porcentajeGanancia: Double? = null,
    @Json(name = "es_cien_porciento") val esCienPorciento: Boolean? = null,
    @Json(name = "dias_precarga") val diasPrecarga: Int? = 90,
    @Json(name = "fecha_inicio") val fechaInicio: String? = null,
    @Json(name = "fecha_fin") val fechaFin: String? = null,
    @Json(name = "generado_en") val generadoEn: String? = null,
    val totales: InvestorAnalysisTotals? = null,
    val serie: List<InvestorAnalysisDay>? = null,
    val top: List<InvestorMobileTopItem>? = null,
    val lentos: List<InvestorAnalysisSlowItem>? = null,
    val planes: List<InvestorAnalysisPlan>? = null,
    val cuenta: InvestorAnalysisAccount? = null,
    @Json(name = "movimientos_cuenta") val movimientosCuenta: List<InvestorAnalysisMove>? = null,
    val aviso: String? = null
)
