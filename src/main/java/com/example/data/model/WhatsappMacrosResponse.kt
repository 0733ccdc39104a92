package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * success is required; macros and message may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class WhatsappMacrosResponse(
    val success: Boolean,
    val macros: List<WhatsappMacro>? = null,
    val message: String? = null
)
