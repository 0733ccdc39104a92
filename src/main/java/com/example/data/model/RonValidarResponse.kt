/*
 * Response model with a required success flag and optional data and message, both defaulting to
 * null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonValidarResponse(
    val success: Boolean,
    val data: RonValidacionData? = null,
    val message: String? = null
)
