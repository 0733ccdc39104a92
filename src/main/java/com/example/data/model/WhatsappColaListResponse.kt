/*
 * Response with a success flag, optional item list and count defaulting to 0.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WhatsappColaListResponse(
    val success: Boolean,
    val items: List<WhatsappColaItem>? = null,
    val total: Int? = 0
)
