/*
 * Holds one line entry; when built without them, the three amounts default to 0.0 and the rest to
 * null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorHistorialLinea(
    val codigo: String? = null,
    val nombre: String? = null,
    val pz: Double? = 0.0,
    val invertido: Double? = 0.0,
    val ganancia: Double? = 0.0,
    val categoria: String? = null,
)
