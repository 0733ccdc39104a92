/*
 * Snapshot model whose snake_case JSON keys map to camelCase properties. Every property is
 * nullable and defaults to null, so any key missing from the payload stays null. Sales, expenses
 * and fiscal data are held as nested values.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonSnapshotData(
    @Json(name = "utilidad_bruta_estimada") val utilidadBrutaEstimada: Double? = null,
    @Json(name = "variacion_ventas_pct") val variacionVentasPct: Double? = null,
    @Json(name = "dia_mes") val diaMes: Int? = null,
    @Json(name = "aviso_legal") val avisoLegal: String? = null,
    val ventas: RonVentasSnapshot? = null,
    val gastos: RonGastosSnapshot? = null,
    @Json(name = "fiscal_motor") val fiscalMotor: RonFiscalMotor? = null,
)
