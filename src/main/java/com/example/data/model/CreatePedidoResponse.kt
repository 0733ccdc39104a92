/*
 * Holds a JSON reply: a required success flag plus optional pedido_id and message, each defaulting
 * to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePedidoResponse(
    val success: Boolean,
    @Json(name = "pedido_id") val pedidoId: Int? = null,
    val message: String? = null
)
