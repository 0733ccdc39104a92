/*
 * Carries texto plus optional guardar, cliente, numeroCotizacion (sent as numero_cotizacion) and
 * telefono as a Moshi JSON body; only texto lacks a default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CotizacionDesdeTextoRequest(
    val texto: String,
    val guardar: Boolean = false,
    val cliente: String? = null,
    @Json(name = "numero_cotizacion") val numeroCotizacion: String? = null,
    val telefono: String? = null
)
