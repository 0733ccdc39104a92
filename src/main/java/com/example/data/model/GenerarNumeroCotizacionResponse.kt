/*
 * Only success lacks a default, numeroCotizacion maps to the JSON key numero_cotizacion, and
 * message stays optional.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerarNumeroCotizacionResponse(
    val success: Boolean,
    @Json(name = "numero_cotizacion") val numeroCotizacion: String? = null,
    val message: String? = null,
)
