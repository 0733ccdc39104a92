/*
 * Two optional properties, both null by default; ivaAPagar is read and written under the JSON key
 * iva_a_pagar.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonIvaBlock(
    val desglose: String? = null,
    @Json(name = "iva_a_pagar") val ivaAPagar: Double? = null
)
