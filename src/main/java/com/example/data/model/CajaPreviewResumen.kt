/*
 * Moshi model for a cash-register preview: opening and closing data, sales, expenses, expected and
 * actual difference figures, plus nested owner and investor summaries.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CajaPreviewResumen(
    @Json(name = "fecha_apertura") val fechaApertura: String? = null,
    @Json(name = "fecha_cierre") val fechaCierre: String? = null,
    @Json(name = "empleado_cierre") val empleadoCierre: String? = null,
    @Json(name = "monto_apertura") val montoApertura: Double? = null,
    @Json(name = "monto_cierre") val montoCierre: Double? = null,
    @Json(name = "ventas_brutas") val ventasBrutas: Double? = null,
    @Json(name = "diferencia_real") val diferenciaReal: Double? = null,
    @Json(name = "monto_esperado_caja") val montoEsperadoCaja: Double? = null,
    @Json(name = "total_gastos") val totalGastos: Double? = null,
    val dueno: CajaDuenoResumen? = null,
    val inversores: CajaInversoresResumen? = null,
)
