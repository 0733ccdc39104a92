/*
 * Moshi model for a JSON response with a required success flag and seven optional strings, some
 * mapped from snake_case JSON keys, each defaulting to null when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrepararWhatsappVentaResponse(
    val success: Boolean,
    @Json(name = "wa_url") val waUrl: String? = null,
    val mensaje: String? = null,
    @Json(name = "ticket_url") val ticketUrl: String? = null,
    @Json(name = "ticket_pdf_url") val ticketPdfUrl: String? = null,
    @Json(name = "ticket_pdf_path") val ticketPdfPath: String? = null,
    @Json(name = "pdf_url_path") val pdfUrlPath: String? = null,
    val message: String? = null
)
