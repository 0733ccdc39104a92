/*
 * Holds a required success flag and optional corto and completo texts.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonAvisoResponse(
    val success: Boolean,
    val corto: String? = null,
    val completo: String? = null
)
