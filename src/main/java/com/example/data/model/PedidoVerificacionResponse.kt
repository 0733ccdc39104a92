/*
 * Holds a verification response: a success flag, an optional pedido, a message and an estado.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PedidoVerificacionResponse(
    val success: Boolean = false,
    val pedido: PedidoVerificacionDetalle? = null,
    val message: String? = null,
    val estado: String? = null
)
