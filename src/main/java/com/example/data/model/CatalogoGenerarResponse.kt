/*
 * Reply model: success is required, while url, productos and message default to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatalogoGenerarResponse(
    val success: Boolean,
    val url: String? = null,
    val productos: Int? = null,
    val message: String? = null
)
