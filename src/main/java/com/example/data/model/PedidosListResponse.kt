/*
 * Moshi-decoded response: success is required; data and message default to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PedidosListResponse(
    val success: Boolean,
    val data: List<PedidoProveedor>? = null,
    val message: String? = null
)
