/*
 * Describes the JSON body for adding a product, mapping snake_case keys onto properties; only
 * nombre lacks a default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi serializes this type through its dedicated adapter class instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class AgregarProductoRequest(
    val nombre: String,
    @Json(name = "codigo_propio") val codigoPropio: String = "",
    @Json(name = "codigo_proveedor") val codigoProveedor: String = "",
    @Json(name = "precio_compra") val precioCompra: Double = 0.0,
    @Json(name = "precio_venta") val precioVenta: Double = 0.0,
    @Json(name = "stock_inicial") val stockInicial: Int = 0,
    val categoria: String = "",
    @Json(name = "id_proveedor") val idProveedor: Int? = null
)
