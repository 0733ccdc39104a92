package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IncomeReport(
    val success: Boolean? = true,

    /** Líneas de ingresos del reporte. */
    val ingresos: List<ReporteMontoLine>? = null,
    val message: String? = null,

    /** Monto total de otros ingresos. */
    @Json(name = "total_otros_monto") val totalOtrosMonto: Double? = null,

    /** Monto total desde ventas. */
    @Json(name = "total_desde_ventas_monto") val totalDesdeVentasMonto: Double? = null
) {
    /** Suma de los montos de las líneas de ingresos. */
    val totalIngresos: Double
        get() {
            // A null list yields 0.0, and the sum is recomputed on every read. For example, lines
            // resolving to 10.5 and 4.5 give 15.0.
            var t = 0.0
            ingresos?.forEach { t += it.resolvedMonto() }
            return t
        }

    /** Total de otros montos, o 0 si no viene informado. */
    val ingresosAdicionales: Double get() = totalOtrosMonto ?: 0.0
}
