/*
 * Holds the mobile events response: a required success flag, an optional list of events and an
 * optional espera_ok flag.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MovilEventosResponse(
    val success: Boolean,
    val eventos: List<MovilEvento>? = null,
    @Json(name = "espera_ok") val esperaOk: Boolean? = null
)
