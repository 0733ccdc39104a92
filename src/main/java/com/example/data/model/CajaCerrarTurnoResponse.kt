package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// DTO para cierre de turno de caja

@JsonClass(generateAdapter = true)
data class CajaCerrarTurnoResponse(
    val success: Boolean,
    val message: String? = null,
    val resumen: CajaPreviewResumen? = null,
    @Json(name = "html_url") val htmlUrl: String? = null,
    @Json(name = "archivo_html") val archivoHtml: String? = null,
    @Json(name = "documento_error") val documentoError: String? = null,
    @Json(name = "whatsapp_inversores") val whatsappInversores: List<CierreInversorWhatsapp>? = null,
    @Json(name = "whatsapp_inversores_count") val whatsappInversoresCount: Int? = null,
    @Json(name = "html_archivos") val htmlArchivos: List<HtmlArchivoCierre>? = null,
)
