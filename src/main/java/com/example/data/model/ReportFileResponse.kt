/*
 * Carries a report file response: a required success flag and an optional file URL, content and
 * message.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportFileResponse(
    val success: Boolean,
    @Json(name = "archivo_url") val archivoUrl: String? = null,
    val content: String? = null,
    val message: String? = null
)
