/*
 * Describes the dashboard summary JSON for Moshi: @Json names map snake_case keys to camelCase
 * properties, and only success is required. Counts, sales totals, expenses and the shift flag fall
 * back to zero or false when a key is missing, and the breakdown list, date and message fall back
 * to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter applies a default only when a key is absent; a key sent as JSON null
 * still yields null, so readers must null-check even the zero-defaulted fields.
 */
@JsonClass(generateAdapter = true)
data class DashboardResumen(
    val success: Boolean,
    val fecha: String? = null,
    val agotados: Int? = 0,
    @Json(name = "stock_bajo") val stockBajo: Int? = 0,
    @Json(name = "total_productos") val totalProductos: Int? = 0,
    @Json(name = "ventas_hoy_monto") val ventasHoyMonto: Double? = 0.0,
    @Json(name = "ventas_hoy_count") val ventasHoyCount: Int? = 0,
    @Json(name = "ventas_desglose_metodo") val ventasDesgloseMetodo: List<VentasDesgloseLine>? = null,
    @Json(name = "ventas_efectivo") val ventasEfectivo: Double? = 0.0,
    @Json(name = "ventas_tarjeta") val ventasTarjeta: Double? = 0.0,
    @Json(name = "ventas_transferencia") val ventasTransferencia: Double? = 0.0,
    @Json(name = "ingresos_hoy") val ingresosHoy: Double? = 0.0,
    @Json(name = "gastos_hoy") val gastosHoy: Double? = 0.0,
    @Json(name = "monto_apertura_turno") val montoAperturaTurno: Double? = 0.0,
    @Json(name = "turno_abierto") val turnoAbierto: Boolean? = false,
    // Shift figures stay null when the server does not send them
    @Json(name = "monto_esperado_caja_turno") val montoEsperadoCajaTurno: Double? = null,
    @Json(name = "ventas_turno_efectivo") val ventasTurnoEfectivo: Double? = null,
    @Json(name = "ventas_turno_netas") val ventasTurnoNetas: Double? = null,
    @Json(name = "gastos_turno_efectivo") val gastosTurnoEfectivo: Double? = null,
    @Json(name = "gastos_turno_no_efectivo") val gastosTurnoNoEfectivo: Double? = null,
    @Json(name = "gastos_turno_total") val gastosTurnoTotal: Double? = null,
    @Json(name = "ingresos_adicionales_efectivo_turno") val ingresosAdicionalesEfectivoTurno: Double? = null,
    val message: String? = null
)
