/*
 * Response with a required success flag; cotizaciones and message default to null when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CotizacionesProveedorHistorialResponse(
    val success: Boolean,
    val cotizaciones: List<CotizacionProveedorHistorial>? = null,
    val message: String? = null
)
