/*
 * Holds one day's figures, where omitted numbers default to 0.0 and fecha defaults to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TicketCorteDia(
    val fecha: String? = null,
    val ventas: Double? = 0.0,
    val piezas: Double? = 0.0,
    val ganancia: Double? = 0.0
)
