/*
 * Nullable list of InvestorHistorialDia plus a fuente string, both defaulting to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorHistorialInversion(
    val dias: List<InvestorHistorialDia>? = null,
    val fuente: String? = null,
)
