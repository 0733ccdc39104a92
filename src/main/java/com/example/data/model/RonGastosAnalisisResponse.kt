/*
 * Pairs a required success flag with an optional analysis, mejoras list and message, each
 * defaulting to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonGastosAnalisisResponse(
    val success: Boolean,
    val analisis: RonGastosAnalisis? = null,
    val mejoras: List<RonMejoraGasto>? = null,
    val message: String? = null
)
