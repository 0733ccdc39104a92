package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Respuesta con los proveedores de un producto. */
@JsonClass(generateAdapter = true)
data class ProductoProveedoresResponse(
    val success: Boolean,
    @Json(name = "producto_id") val productoId: Int? = null,
    val proveedores: List<ProductoProveedor>? = null,
    val total: Int? = 0,
    val message: String? = null
)
