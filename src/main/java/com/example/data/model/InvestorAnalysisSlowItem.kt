/*
 * Moshi model whose @Json names map snake_case keys to fields. A key missing from the JSON takes
 * the default shown here.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorAnalysisSlowItem(
    val nombre: String? = null,
    val stock: Double? = 0.0,
    @Json(name = "dias_sin_venta") val diasSinVenta: Int? = null,
    @Json(name = "nunca_vendido") val nuncaVendido: Boolean? = false,
    @Json(name = "valor_compra")  val valorCompra: Double? = 0.0
)
