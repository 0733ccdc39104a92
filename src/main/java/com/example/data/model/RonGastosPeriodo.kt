/*
 * Holds one optional total as a Double, null when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonGastosPeriodo(
  val total: Double? = null,
)
