package com.example.data.model

import com.squareup.moshi.JsonClass

// MODELOS DE PEDIDOS A PROVEEDOR
@JsonClass(generateAdapter = true)
data class PedidoProductoLineRequest(
    val codigo: String,
    val cantidad: Int,
    val precio: Double
)
