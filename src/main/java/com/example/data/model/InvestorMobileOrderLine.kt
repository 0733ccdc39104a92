package com.example.data.model

import com.squareup.moshi.JsonClass

/** Una línea del pedido (selección + cantidad). */
@JsonClass(generateAdapter = true)
data class InvestorMobileOrderLine(
    val id: Int? = null,
    val codigo: String? = null,
    val nombre: String? = null,
    val cantidad: Double
)
