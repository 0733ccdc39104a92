/*
 * Describes one evidence entry. Every property has a default, so a missing JSON key yields null,
 * except entregado, which defaults to false.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorEvidenceItem(
    val id: Int? = null,
    val origen: String? = null,
    val notas: String? = null,
    @Json(name = "nombre_original") val nombreOriginal: String? = null,
    val mime: String? = null,
    val fecha: String? = null,
    val entregado: Boolean? = false,
    val url: String? = null
)
