/*
 * Holds the decoded JSON reply for a MovilVenta ticket: a required success flag plus optional
 * ticket, sale and line fields that default to null when their keys are absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi's code generator produce MovilVentaTicketResponseJsonAdapter for
 * this class.
 */
@JsonClass(generateAdapter = true)
data class MovilVentaTicketResponse(
    val success: Boolean,
    @Json(name = "venta_id") val ventaId: Int? = null,
    @Json(name = "ticket_html") val ticketHtml: String? = null,
    @Json(name = "ticket_url_path") val ticketUrlPath: String? = null,
    @Json(name = "ticket_pdf") val ticketPdf: String? = null,
    @Json(name = "ticket_pdf_path") val ticketPdfPath: String? = null,
    val whatsapp: String? = null,
    @Json(name = "nombre_cliente") val nombreCliente: String? = null,
    val total: Double? = null,
    @Json(name = "metodo_pago") val metodoPago: String? = null,
    val fecha: String? = null,
    val usuario: String? = null,
    val lineas: List<MovilVentaTicketLinea>? = null,
    val message: String? = null,
)
