package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only success is required. Every other field is null when the JSON omits it.
 */
@JsonClass(generateAdapter = true)
data class CotizacionImportPdfResponse(
    val success: Boolean,

    // Lines extracted from the PDF
    val lineas: List<CotizacionLineaTexto>? = null,

    // Optional raw text extracted
    @Json(name = "texto_extraido") val textoExtraido: String? = null,

    val encontrados: Int? = null,
    val message: String? = null
)
