/*
 * Request body that carries an investor id and a PIN, both required with no defaults.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorPinLoginRequest(
  @Json(name = "id_inversor")
  val idInversor: Int,
  val pin: String,
)
