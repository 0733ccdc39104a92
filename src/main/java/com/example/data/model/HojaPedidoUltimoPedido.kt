/*
 * Models a Moshi-parsed record of fecha, proveedor and cantidad, each null when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HojaPedidoUltimoPedido(
    val fecha: String? = null,
    val proveedor: String? = null,
    val cantidad: Double? = null
)
