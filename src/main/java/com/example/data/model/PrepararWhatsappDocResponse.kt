/*
 * Holds the JSON reply with a required success flag and six optional text fields, all defaulting
 * to null, and maps snake_case keys to properties.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrepararWhatsappDocResponse(
    val success: Boolean,
    val mensaje: String? = null,
    @Json(name = "wa_url") val waUrl: String? = null,
    @Json(name = "pdf_url_path") val pdfUrlPath: String? = null,
    val telefono: String? = null,
    val tipo: String? = null,
    val message: String? = null
)
