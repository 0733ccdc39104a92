/*
 * Model with two nullable fields, each defaulting to null when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonVentasPeriodo(
    val total: Double? = null,
    val tickets: Int? = null,
)
