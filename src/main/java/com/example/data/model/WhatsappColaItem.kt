/*
 * JSON model for an item in a WhatsApp queue, where several snake_case keys are mapped to
 * camelCase properties.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable and defaults to null, so absent keys and explicit JSON nulls both
 * produce null.
 */
@JsonClass(generateAdapter = true)
data class WhatsappColaItem(
    val id: String? = null,
    val numero: String? = null,
    val mensaje: String? = null,
    val tipo: String? = null,
    val referencia: String? = null,
    val estado: String? = null,
    val creado: String? = null,
    @Json(name = "wa_url")
    val waUrl: String? = null,
    @Json(name = "venta_id")
    val ventaId: Int? = null,
    @Json(name = "nombre_cliente")
    val nombreCliente: String? = null,
    @Json(name = "ticket_url_path")
    val ticketUrlPath: String? = null,
    @Json(name = "ticket_pdf_path")
    val ticketPdfPath: String? = null,
    @Json(name = "ticket_html")
    val ticketHtml: String? = null
)
