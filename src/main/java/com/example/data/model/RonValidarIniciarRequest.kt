/*
 * Model holding a non-null concepto string and a primitive monto double.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonValidarIniciarRequest(
    val concepto: String,
    val monto: Double
)
