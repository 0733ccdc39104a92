/*
 * Data class of six nullable properties, each defaulting to null, read and written as JSON. @Json
 * maps four of them to snake_case keys such as "id_inversor".
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CierreInversorWhatsapp(
    @Json(name = "id_inversor") val idInversor: Int? = null,
    val nombre: String? = null,
    val telefono: String? = null,
    @Json(name = "wa_url") val waUrl: String? = null,
    @Json(name = "ganancia_inversor") val gananciaInversor: Double? = null,
    @Json(name = "importe_ventas") val importeVentas: Double? = null,
)
