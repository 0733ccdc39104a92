/*
 * Data class read and written by CreateInversorRequestJsonAdapter; only nombre lacks a default,
 * porcentajeGanancia defaults to 0.0 and activo to true.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateInversorRequest(
    val nombre: String,
    val contacto: String? = null,
    val telefono: String? = null,
    val email: String? = null,
    @Json(name = "porcentaje_ganancia") val porcentajeGanancia: Double? = 0.0,
    @Json(name = "categorias_permitidas") val categoriasPermitidas: String? = null,
    val notas: String? = null,
    val activo: Boolean? = true
)
