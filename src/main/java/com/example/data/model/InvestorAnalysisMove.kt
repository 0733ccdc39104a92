package com.example.data.model

import com.squareup.moshi.JsonClass

/** Movimiento/transacción asociada a una inversión. Todos los campos pueden ser null. */
@JsonClass(generateAdapter = true)
data class InvestorAnalysisMove(
    val fecha: String? = null,
    val tipo: String? = null,
    val monto: Double? = 0.0,
    val nota: String? = null
)
