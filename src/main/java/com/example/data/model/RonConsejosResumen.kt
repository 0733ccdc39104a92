/*
 * Data holder Moshi reads from JSON: a total, the accion_prioritaria text, and the rojos and
 * amarillos item lists, each nullable and null when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonConsejosResumen(
    val total: Int? = null,
    @Json(name = "accion_prioritaria") val accionPrioritaria: String? = null,
    val rojos: List<RonConsejoItem>? = null,
    val amarillos: List<RonConsejoItem>? = null
)
