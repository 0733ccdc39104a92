/*
 * Holds a name, a quantity and an amount, all nullable; both numbers default to 0.0.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorMobileTopItem(
    val nombre: String? = null,
    val cantidad: Double? = 0.0,
    val importe: Double? = 0.0
)
