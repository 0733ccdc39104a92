package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Respuesta de una línea en el flujo por texto */
@JsonClass(generateAdapter = true)
data class CotizacionLineaTexto(
    val codigo: String? = null,
    val cantidad: Double? = 1.0,
    val encontrado: Boolean? = false,
    val nombre: String? = null,
    @Json(name = "codigo_propio") val codigoPropio: String? = null,
    @Json(name = "precio_unitario") val precioUnitario: Double? = null,
    val mensaje: String? = null
)
