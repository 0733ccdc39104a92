/*
 * Holds five nullable account amounts read by Moshi. Two of them use snake_case JSON keys, and any
 * absent key defaults to 0.0.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorAnalysisAccount(
    val saldo: Double? = 0.0,
    @Json(name = "disponible_a_pagar") val disponibleAPagar: Double? = 0.0,
    @Json(name = "adeudo_inversor") val adeudoInversor: Double? = 0.0,
    val devengos: Double? = 0.0,
    val pagos: Double? = 0.0
)
