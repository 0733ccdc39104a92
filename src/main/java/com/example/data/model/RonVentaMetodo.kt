/*
 * Model with three nullable fields, each defaulting to null when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonVentaMetodo(
    val metodo: String? = null,
    val tickets: Int? = null,
    val total: Double? = null,
)
