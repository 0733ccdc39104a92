/*
 * Holds a supplier order as exchanged in JSON, with @Json mapping the snake_case keys. id and
 * numeroPedido must be present, while the remaining fields are nullable and take their declared
 * defaults when their key is absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PedidoProveedor(
    val id: Int,
    @Json(name = "numero_pedido") val numeroPedido: String,
    @Json(name = "id_proveedor") val idProveedor: Int? = 0,
    @Json(name = "fecha_pedido") val fechaPedido: String? = null,
    @Json(name = "fecha_entrega_esperada") val fechaEntregaEsperada: String? = null,
    val estado: String? = "Pendiente",
    @Json(name = "total_piezas") val totalPiezas: Double? = 0.0,
    @Json(name = "total_costo") val totalCosto: Double? = 0.0,
    val notas: String? = null,
    @Json(name = "nombre_proveedor") val nombreProveedor: String? = null,
    val productos: List<ProductoPedidoLine>? = emptyList()
)
