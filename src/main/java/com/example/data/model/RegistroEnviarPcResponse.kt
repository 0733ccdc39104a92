package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Respuesta al enviar el registro de PC.
 */
@JsonClass(generateAdapter = true)
data class RegistroEnviarPcResponse(
    val success: Boolean,
    val message: String? = null,
    val archivo: String? = null,
    val destino: String? = null
)
