/*
 * Pairs two optional RonGastosPeriodo values, read from the JSON keys mes_actual and mes_anterior,
 * both null by default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonGastosSnapshot(
  @Json(name = "mes_actual") val mesActual: RonGastosPeriodo? = null,
  @Json(name = "mes_anterior") val mesAnterior: RonGastosPeriodo? = null,
)
