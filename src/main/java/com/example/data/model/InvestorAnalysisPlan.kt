package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Plan vinculado a una inversión. Campos opcionales con defaults. */
@JsonClass(generateAdapter = true)
data class InvestorAnalysisPlan(
    val monto: Double? = 0.0,
    val porcentaje: Double? = 0.0,
    @Json(name = "plazo_dias") val plazoDias: Int? = 0,
    val vencimiento: String? = null,
    val estado: String? = null,
    @Json(name = "ganancia_proyectada") val gananciaProyectada: Double? = 0.0,
    val notas: String? = null
)
