package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Modelo de proveedor.
 */
@JsonClass(generateAdapter = true)
data class ProveedorItem(
    val id: Int,
    val nombre: String,
    val contacto: String? = null,
    val telefono: String? = null,
    @Json(name = "total_productos") val totalProductos: Int? = 0
)
