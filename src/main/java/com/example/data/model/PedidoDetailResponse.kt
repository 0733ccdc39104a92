/*
 * Wraps an optional PedidoProveedor with a required success flag and message.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PedidoDetailResponse(val success: Boolean, val data: PedidoProveedor? = null, val message: String? = null)
