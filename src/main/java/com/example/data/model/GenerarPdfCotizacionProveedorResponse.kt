/*
 * Response model with a required success flag, plus an optional message and a list of created
 * quotations that both default to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerarPdfCotizacionProveedorResponse(
    val success: Boolean,
    val message: String? = null,
    val cotizaciones: List<CotizacionProveedorCreada>? = null
)
