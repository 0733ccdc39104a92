/*
 * Saved message macro; id, nombre and texto are required, atajo optional.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WhatsappMacro(
    val id: String,
    val nombre: String,
    val atajo: String? = null,
    val texto: String
)
