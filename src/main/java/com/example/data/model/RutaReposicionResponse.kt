/*
 * Wraps a restock response: a success flag, optional items and an optional message.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RutaReposicionResponse(
    val success: Boolean = false,
    val items: List<RutaReposicionItem>? = null,
    val message: String? = null
)
