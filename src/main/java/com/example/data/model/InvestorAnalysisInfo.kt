package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Información general del inversor */
@JsonClass(generateAdapter = true)
data class InvestorAnalysisInfo(
    val id: Int? = 0,
    val nombre: String? = null,
    /** Porcentaje de la ganancia que corresponde al inversor */
    @Json(name = "porcentaje_ganancia") val porcentajeGanancia: Double? = 0.0,
    /** true si se lleva el 100% de la ganancia */
    @Json(name = "es_cien_porciento") val esCienPorciento: Boolean? = false,
    /** true si es el dueño */
    @Json(name = "es_dueno") val esDueno: Boolean? = false
)
