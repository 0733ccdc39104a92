/*
 * Every property has a default, so the generated adapter accepts any subset of keys; base_url and
 * actualizar_cola are the JSON names.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrepararWhatsappDocRequest(
    val tipo: String = "cotizacion",
    @Json(name = "base_url") val baseUrl: String? = null,
    val telefono: String? = null,
    val encolar: Boolean = false,
    @Json(name = "actualizar_cola") val actualizarCola: Boolean = false
)
