/*
 * Holds a sales report response whose derived totals count the ventas lines and sum their resolved
 * amounts.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesReport(
    val success: Boolean? = true,
    val ventas: List<ReporteMontoLine>? = null,
    val message: String? = null
) {
    val totalVentas: Int
        get() = ventas?.size ?: 0

    val montoTotal: Double
        get() = ventas?.sumOf { it.resolvedMonto() } ?: 0.0
}
