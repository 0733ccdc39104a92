/*
 * Describes one verifier order row, where every field except id is optional and has a default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Defaults apply only when a key is absent; an explicit JSON null gives null, not 0, 0.0 or false.
 */
@JsonClass(generateAdapter = true)
data class PedidoVerificadorItem(
    val id: Int,
    val fecha: String? = null,
    val folio: String? = null,
    @Json(name = "proveedor_nombre") val proveedorNombre: String? = null,
    @Json(name = "num_productos") val numProductos: Int? = 0,
    val total: Double? = 0.0,
    @Json(name = "recepcion_confirmada") val recepcionConfirmada: Boolean? = false,
    @Json(name = "recepcion_parcial") val recepcionParcial: Boolean? = false,
    val estado: String? = null
)
