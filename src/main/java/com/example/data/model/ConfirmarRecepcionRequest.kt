/*
 * Moshi request body of verified lines, optional notes and a destination, using snake_case JSON
 * keys for the last two.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Unless set, cerrar is true and ubicacionDestino is General.
 */
@JsonClass(generateAdapter = true)
data class ConfirmarRecepcionRequest(
    val lineas: List<PedidoVerificacionLinea>,
    @Json(name = "notas_recepcion")
    val notasRecepcion: String? = null,
    val cerrar: Boolean = true,
    @Json(name = "ubicacion_destino")
    val ubicacionDestino: String = "General"
)
