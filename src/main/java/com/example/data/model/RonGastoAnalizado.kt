/*
 * Maps a JSON object with six optional fields, including a Double monto and a Boolean deducible,
 * each defaulting to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonGastoAnalizado(
    val concepto: String? = null,
    val monto: Double? = null,
    val deducible: Boolean? = null,
    val razon: String? = null,
    val nivel: String? = null,
    val alternativa: String? = null
)
