/*
 * Groups two RonVentasPeriodo values and a RonVentaMetodo list, read from the snake_case keys
 * named in each @Json annotation; all three default to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonVentasSnapshot(
    @Json(name = "mes_actual")
    val mesActual: RonVentasPeriodo? = null,
    @Json(name = "mes_anterior")
    val mesAnterior: RonVentasPeriodo? = null,
    @Json(name = "por_metodo_mes")
    val porMetodoMes: List<RonVentaMetodo>? = null,
)
