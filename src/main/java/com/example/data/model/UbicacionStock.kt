/*
 * Mapped from a JSON object in which only ubicacion is required and non-null; other fields may be
 * omitted and then take null, 0.0 or false.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UbicacionStock(
    val id: Int? = null,
    val ubicacion: String,
    val cantidad: Double? = 0.0,
    @Json(name = "cantidad_minima") val cantidadMinima: Double? = null,
    @Json(name = "es_ubicacion_principal") val esUbicacionPrincipal: Boolean? = false,
    val notas: String? = null
)
