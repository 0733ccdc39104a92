package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Proveedor asociado a un producto (un producto puede tener muchos).
 */
@JsonClass(generateAdapter = true)
data class ProductoProveedor(
    @Json(name = "proveedor_id") val proveedorId: Int,
    @Json(name = "proveedor_nombre") val proveedorNombre: String? = null,
    @Json(name = "codigo_proveedor") val codigoProveedor: String? = null,
    @Json(name = "precio_compra") val precioCompra: Double? = 0.0,
    @Json(name = "es_principal") val esPrincipal: Boolean? = false
)
