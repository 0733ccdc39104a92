package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Opción de respuesta a una pregunta de la validación (id y label).
 */
@JsonClass(generateAdapter = true)
data class RonValidacionOpcion(
    val id: String? = null,
    val label: String? = null,
)
