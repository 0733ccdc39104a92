/*
 * Wraps a response in a required success flag plus an optional message, a single ticket and a
 * ticket list.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TicketCorteResponse(
    val success: Boolean,
    val message: String? = null,
    val ticket: TicketCorteDetalle? = null,
    val tickets: List<TicketCorteResumen>? = null
)
