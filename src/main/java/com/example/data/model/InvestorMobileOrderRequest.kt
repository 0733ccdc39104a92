package com.example.data.model

import com.squareup.moshi.JsonClass

/** Cuerpo de la petición de un pedido. */
@JsonClass(generateAdapter = true)
data class InvestorMobileOrderRequest(
    val lineas: List<InvestorMobileOrderLine>,
    val notas: String? = ""
)
