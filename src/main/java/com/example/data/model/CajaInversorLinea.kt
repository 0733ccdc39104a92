/*
 * Holds an optional Int id, a String name and four Double amounts mapped from snake_case JSON
 * keys; each property defaults to null when its key is absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CajaInversorLinea(
    @Json(name = "id_inversor") val idInversor: Int? = null,
    val nombre: String? = null,
    @Json(name = "ganancia_inversor") val gananciaInversor: Double? = null,
    @Json(name = "ganancia_gestion") val gananciaGestion: Double? = null,
    @Json(name = "ganancia_bruta") val gananciaBruta: Double? = null,
    @Json(name = "importe_ventas") val importeVentas: Double? = null
)
