/*
 * Wraps a list of CotizacionCliente with a required success flag and an optional message.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CotizacionesListResponse(
    val success: Boolean,
    val data: List<CotizacionCliente>? = null,
    val message: String? = null,
)
