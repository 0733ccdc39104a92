/*
 * Moshi model holding one optional number, read from the total_deducible key and null when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonDeduccionesBlock(
    @Json(name = "total_deducible") val totalDeducible: Double? = null
)
