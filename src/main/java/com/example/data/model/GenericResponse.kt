/*
 * Generic success and message response that may also carry a product id, read from the JSON key
 * producto_id.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenericResponse(
    val success: Boolean,
    val message: String? = null,
    @Json(name = "producto_id")
    val productoId: Int? = null
)
