/*
 * Carries a JSON reply of flags, two message fields, stock levels and the last order.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field has a default, so keys missing from the JSON fall back to false or null.
 */
@JsonClass(generateAdapter = true)
data class HojaPedidoAlertaResponse(
    val success: Boolean = false,
    val advertir: Boolean = false,
    val mensaje: String? = null,
    val stock: Double? = null,
    @Json(name = "stock_minimo") val stockMinimo: Double? = null,
    @Json(name = "stock_bajo") val stockBajo: Boolean = false,
    @Json(name = "ya_pedido") val yaPedido: Boolean = false,
    @Json(name = "ultimo_pedido") val ultimoPedido: HojaPedidoUltimoPedido? = null,
    val message: String? = null,
)
