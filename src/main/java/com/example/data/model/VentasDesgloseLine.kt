/*
 * One sales breakdown line per method; cantidad and monto default to zero, the others to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VentasDesgloseLine(
    val metodo: String? = null,
    val cantidad: Int? = 0,
    val monto: Double? = 0.0,
    val efectivo: Double? = null,
    val tarjeta: Double? = null,
)
