/*
 * Holds a record read from JSON; @Json maps snake_case keys, every property is optional, and an
 * absent recepcion_confirmada becomes false.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PedidoVerificacionDetalle(
    val id: Int? = null,
    val folio: String? = null,
    @Json(name = "proveedor_nombre") val proveedorNombre: String? = null,
    @Json(name = "recepcion_confirmada") val recepcionConfirmada: Boolean? = false,
    val lineas: List<PedidoVerificacionLinea>? = null
)
