/*
 * Body of the message analysis response: success is required, every other field is nullable and
 * defaults to null, and two fields map to snake_case JSON names.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WhatsappAnalyzeResponse(
    val success: Boolean,
    val intencion: String? = null,
    @Json(name = "termino_busqueda") val terminoBusqueda: String? = null,
    val productos: List<Product>? = null,
    @Json(name = "sugerencias_respuesta") val sugerenciasRespuesta: List<String>? = null,
    val nota: String? = null,
    val message: String? = null
)
