/*
 * Holds the JSON request body. Only base_url is required, and the other five fields fall back to
 * null, null, false, false and true when omitted.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrepararWhatsappVentaRequest(
    @Json(name = "base_url") val baseUrl: String,
    val whatsapp: String? = null,
    val nombre: String? = null,
    val encolar: Boolean = false,
    @Json(name = "actualizar_cola") val actualizarCola: Boolean = false,
    @Json(name = "incluir_html") val incluirHtml: Boolean = true
)
