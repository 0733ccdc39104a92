/*
 * Models a Moshi-parsed response in which success defaults to false and sugerenciaPz, motivo,
 * ventas30d, pedidosMuestra and message default to null when their keys are absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HojaPedidoSugerenciaResponse(
    val success: Boolean = false,
    @Json(name = "sugerencia_pz") val sugerenciaPz: Int? = null,
    val motivo: String? = null,
    @Json(name = "ventas_30d") val ventas30d: Double? = null,
    @Json(name = "pedidos_muestra") val pedidosMuestra: Int? = null,
    val message: String? = null
)
