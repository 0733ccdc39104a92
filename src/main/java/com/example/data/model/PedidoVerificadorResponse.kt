/*
 * Wraps the success flag, optional PedidoVerificadorItem list and message for Moshi.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PedidoVerificadorResponse(
    val success: Boolean = false,
    val cotizaciones: List<PedidoVerificadorItem>? = null,
    val message: String? = null
)
