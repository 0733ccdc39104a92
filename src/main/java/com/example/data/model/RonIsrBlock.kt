/*
 * Holds two optional Doubles, read from the JSON keys isr_a_pagar and tasa_efectiva, both null by
 * default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonIsrBlock(
  @Json(name = "isr_a_pagar") val isrAPagar: Double? = null,
  @Json(name = "tasa_efectiva") val tasaEfectiva: Double? = null,
)
