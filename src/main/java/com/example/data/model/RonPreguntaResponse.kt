/*
 * Immutable response model for a question request: a required success flag plus optional text,
 * category, no-match flag and message.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonPreguntaResponse(
    val success: Boolean,
    val texto: String? = null,
    val categoria: String? = null,
    @Json(name = "sin_coincidencia") val sinCoincidencia: Boolean? = null,
    val message: String? = null,
)
