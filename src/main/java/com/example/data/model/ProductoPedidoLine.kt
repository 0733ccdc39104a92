/*
 * Holds one order line as parsed from JSON and derives a display name, quantity, unit price and
 * subtotal that fall back when fields are null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductoPedidoLine(
    val id: Int? = null,
    @Json(name = "codigo_producto") val codigoProducto: String? = null,
    val codigo: String? = null,
    val cantidad: Double? = 0.0,
    @Json(name = "precio_unitario") val precioUnitario: Double? = 0.0,
    val precio: Double? = null,
    val subtotal: Double? = null,
    @Json(name = "nombre_producto") val nombreProducto: String? = null
) {
    val displayName: String
        get() = nombreProducto ?: codigoProducto ?: codigo ?: "Producto"
    val qty: Double get() = cantidad ?: 0.0
    val unitPrice: Double get() = precioUnitario ?: precio ?: 0.0
    /**
     * Example: cantidad 3.0, precio_unitario null, precio 2.5 and no subtotal give unitPrice 2.5
     * and lineSubtotal 7.5.
     */
    val lineSubtotal: Double get() = subtotal ?: (qty * unitPrice)
}
