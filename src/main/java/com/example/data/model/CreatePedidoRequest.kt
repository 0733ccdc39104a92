/*
 * Describes a JSON object whose snake_case keys map to properties; fecha_entrega defaults to null
 * and notas to an empty string.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatePedidoRequest(
    @Json(name = "numero_pedido") val numeroPedido: String,
    @Json(name = "id_proveedor") val idProveedor: Int,
    val productos: List<PedidoProductoLineRequest>,
    @Json(name = "fecha_entrega") val fechaEntrega: String? = null,
    val notas: String = ""
)
