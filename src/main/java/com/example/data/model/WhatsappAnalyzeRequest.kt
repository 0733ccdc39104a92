package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi use WhatsappAnalyzeRequestJsonAdapter instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class WhatsappAnalyzeRequest(
    val mensaje: String
)
