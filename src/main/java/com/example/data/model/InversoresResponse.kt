/*
 * Holds a success flag and an optional list of Inversor entries, which defaults to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InversoresResponse(
    val success: Boolean,
    val inversores: List<Inversor>? = null
)
