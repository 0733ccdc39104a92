/*
 * A single required, non-null question string with no default, sent under the key pregunta.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonPreguntaRequest(
    val pregunta: String
)
