package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Una fila del reporte de montos.
 */
@JsonClass(generateAdapter = true)
data class ReporteMontoLine(
    val fecha: String? = null,
    val total: Double? = null,
    val monto: Double? = null,
    @Json(name = "monto_total") val montoTotal: Double? = null,
    @Json(name = "total_venta") val totalVenta: Double? = null,
    val importe: Double? = null,
    val concepto: String? = null,
    val descripcion: String? = null
) {
    // Primer monto no nulo entre los campos alternativos, o 0.0 si no hay ninguno.
    fun resolvedMonto(): Double =
        total ?: monto ?: montoTotal ?: totalVenta ?: importe ?: 0.0
}
