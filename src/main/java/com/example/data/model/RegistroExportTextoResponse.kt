/*
 * Moshi-parsed reply: a success flag, with texto and message defaulting to null when absent from
 * the JSON.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegistroExportTextoResponse(
    val success: Boolean,
    val texto: String? = null,
    val message: String? = null
)
