/*
 * Models a JSON object with an optional integer under dias_restantes and an optional string under
 * fecha_limite, each null when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonDiasDeclarar(
    @Json(name = "dias_restantes") val diasRestantes: Int? = null,
    @Json(name = "fecha_limite") val fechaLimite: String? = null
)
