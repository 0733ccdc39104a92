/*
 * Holds one restock entry as read from JSON, mapping snake_case keys through @Json names. Stock,
 * stockMinimo and vendidoHoy default to 0.0 when their keys are absent, though a JSON null still
 * yields null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RutaReposicionItem(
    val id: Int? = null,
    val nombre: String? = null,
    @Json(name = "codigo_propio") val codigoPropio: String? = null,
    @Json(name = "codigo_proveedor") val codigoProveedor: String? = null,
    val stock: Double? = 0.0,
    @Json(name = "stock_minimo") val stockMinimo: Double? = 0.0,
    val ubicacion: String? = null,
    val motivo: String? = null,
    @Json(name = "vendido_hoy") val vendidoHoy: Double? = 0.0
)
