/*
 * Moshi model for a JSON object holding three earnings totals and a list of per-investor lines.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter maps each snake_case key to its property; any absent key decodes to null.
 */
@JsonClass(generateAdapter = true)
data class CajaInversoresResumen(
    @Json(name = "ganancia_bruta_total") val gananciaBrutaTotal: Double? = null,
    @Json(name = "ganancia_inversor_total") val gananciaInversorTotal: Double? = null,
    @Json(name = "ganancia_gestion_total") val gananciaGestionTotal: Double? = null,
    @Json(name = "por_inversor") val porInversor: List<CajaInversorLinea>? = null,
)
