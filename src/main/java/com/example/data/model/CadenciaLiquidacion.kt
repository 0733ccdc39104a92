/*
 * A Moshi data class whose six nullable properties all default to null; three of them read
 * snake_case keys through @Json.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CadenciaLiquidacion(
    val cadencia: String? = null,
    val etiqueta: String? = null,
    val proxima: String? = null,
    @Json(name = "periodo_inicio") val periodoInicio: String? = null,
    @Json(name = "periodo_fin") val periodoFin: String? = null,
    @Json(name = "cada_n_dias") val cadaNDias: Int? = null
)
