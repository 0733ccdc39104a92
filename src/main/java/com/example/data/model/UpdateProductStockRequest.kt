package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Actualización de existencia. */
@JsonClass(generateAdapter = true)
data class UpdateProductStockRequest(
    @Json(name = "cantidad_inicial") val cantidadInicial: Double,
    @Json(name = "stock_minimo") val stockMinimo: Double,
    val ubicacion: String,
)
