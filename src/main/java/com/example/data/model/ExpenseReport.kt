/*
 * Holds the expense report response and derives a count and a total from gastos.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExpenseReport(
    val success: Boolean? = true,
    val gastos: List<ReporteMontoLine>? = null,
    val message: String? = null,
) {
    val totalGastos: Int get() = gastos?.size ?: 0

    /**
     * Sums each line's resolvedMonto(), and null gastos gives 0.0.
     */
    val montoTotal: Double
        get() = gastos?.sumOf { it.resolvedMonto() } ?: 0.0
}
