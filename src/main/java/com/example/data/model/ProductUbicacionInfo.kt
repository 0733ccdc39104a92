/*
 * Holds one product's id, name, supplier code, stock total and main location.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * stockTotal becomes 0.0 only when its key is absent; an explicit JSON null leaves it null.
 */
@JsonClass(generateAdapter = true)
data class ProductUbicacionInfo(
    val id: Int,
    val nombre: String? = null,
    @Json(name = "codigo_proveedor") val codigoProveedor: String? = null,
    @Json(name = "stock_total") val stockTotal: Double? = 0.0,
    @Json(name = "ubicacion_principal") val ubicacionPrincipal: String? = null
)
