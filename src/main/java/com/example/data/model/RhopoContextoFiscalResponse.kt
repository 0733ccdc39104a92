package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * El campo `contexto` es un objeto JSON libre.
 * Lo recibimos como Map genérico.
 */
@JsonClass(generateAdapter = true)
data class RhopoContextoFiscalResponse(
    val success: Boolean,
    val contexto: Map<String, Any?>? = null,
    val message: String? = null
)
