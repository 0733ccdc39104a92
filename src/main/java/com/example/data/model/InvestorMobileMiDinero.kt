package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// Mi Dinero (campos del payload).
@JsonClass(generateAdapter = true)
data class InvestorMobileMiDinero(
    val invertido: Double? = 0.0, val vendido: Double? = 0.0, val ganado: Double? = 0.0,
    @Json(name = "a_liquidar") val aLiquidar: Double? = 0.0,
    val entregado: Double? = 0.0,
    @Json(name = "por_entregar") val porEntregar: Double? = 0.0, val piezas: Double? = 0.0,
    val porcentaje: Double? = 0.0, @Json(name = "pct_vendido") val pctVendido: Double? = 0.0,
    @Json(name = "pct_entregado") val pctEntregado: Double? = 0.0,
    @Json(name = "pct_ganado") val pctGanado: Double? = 0.0,
)
