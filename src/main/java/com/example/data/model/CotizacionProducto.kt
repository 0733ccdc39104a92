/*
 * Holds one quoted product read from JSON, with every field optional and a display name that is
 * never null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Producto de una cotización. */
@JsonClass(generateAdapter = true)
data class CotizacionProducto(
    val nombre: String? = null,
    val descripcion: String? = null,
    val cantidad: Double? = null,
    val precio: Double? = null,
    @Json(name = "precio_venta") val precioVenta: Double? = null,
    val codigo: String? = null
) {
    /**
     * Only null moves on to the next field, so an empty nombre is returned as it is.
     */
    fun getDisplayNombre(): String = nombre ?: descripcion ?: codigo ?: "Producto"
}
