/*
 * Model of five JSON fields: @Json maps two properties to snake_case keys, and only respuestasAcum
 * may be absent, defaulting to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonValidarResponderRequest(
    val concepto: String,
    @Json(name = "condicion_id") val condicionId: String,
    val respuesta: String,
    val monto: Double,
    @Json(name = "respuestas_acum") val respuestasAcum: Map<String, String>? = null
)
