/*
 * Response with a required success flag, a display flag defaulting to false, and optional texts.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RhopoAlertaResponse(
    val success: Boolean,
    val mostrar: Boolean = false,
    val texto: String? = null,
    val message: String? = null
)
