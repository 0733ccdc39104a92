/*
 * Holds the decoded JSON body of an investor panel reply, with a success flag, optional message,
 * period bounds, money and piece totals, stock figures, and nested lists and objects. Snake_case
 * JSON keys map to the camelCase properties through their @Json names.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter fills any absent key with its Kotlin default, such as 30 for dias or
 * 0.0 for the totals. A key sent as explicit null yields null, because every field except success
 * is nullable. A missing or null success makes decoding fail.
 */
@JsonClass(generateAdapter = true)
data class InvestorMobilePanelResponse(
    val success: Boolean,
    val message: String? = null,
    val inversor: Inversor? = null,
    val dias: Int? = 30,
    @Json(name = "fecha_inicio") val fechaInicio: String? = null,
    @Json(name = "fecha_fin") val fechaFin: String? = null,
    @Json(name = "saldo_cuenta") val saldoCuenta: Double? = 0.0,
    @Json(name = "ventas_importe") val ventasImporte: Double? = 0.0,
    @Json(name = "piezas_vendidas") val piezasVendidas: Int? = 0,
    @Json(name = "ganancia_inversor") val gananciaInversor: Double? = 0.0,
    @Json(name = "costo_recuperado") val costoRecuperado: Double? = 0.0,
    @Json(name = "stock_piezas") val stockPiezas: Double? = 0.0,
    @Json(name = "stock_valor_compra") val stockValorCompra: Double? = 0.0,
    val top: List<InvestorMobileTopItem>? = null,
    val productos: List<InvestorMobileStockItem>? = null,
    @Json(name = "evidencias_pendientes") val evidenciasPendientes: Int? = 0,
    @Json(name = "ventas_hoy") val ventasHoy: List<InvestorSaleLine>? = null,
    @Json(name = "porcentaje_ganancia") val porcentajeGanancia: Double? = null,
    @Json(name = "es_cien_porciento") val esCienPorciento: Boolean? = null,
    @Json(name = "mi_dinero") val miDinero: InvestorMobileMiDinero? = null,
    @Json(name = "historial_inversion") val historialInversion: InvestorHistorialInversion? = null,
    @Json(name = "tickets_recientes") val ticketsRecientes: List<TicketCorteResumen>? = null,
    @Json(name = "cadencia_liquidacion") val cadenciaLiquidacion: CadenciaLiquidacion? = null
)
