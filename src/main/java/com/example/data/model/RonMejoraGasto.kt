/*
 * Four optional properties, all null by default, so a JSON object missing any key still parses;
 * two use snake_case JSON names.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonMejoraGasto(
    val prioridad: Int? = null,
    val accion: String? = null,
    @Json(name = "gasto_afectado") val gastoAfectado: String? = null,
    @Json(name = "ahorro_mensual_estimado") val ahorroMensualEstimado: Double? = null
)
