/*
 * Response model Moshi reads from JSON: a required success flag plus optional texto, clave and
 * message strings, null by default.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonCopilotoResponse(
    val success: Boolean,
    val texto: String? = null,
    val clave: String? = null,
    val message: String? = null
)
