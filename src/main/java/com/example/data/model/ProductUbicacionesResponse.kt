/*
 * Wraps a location lookup reply: success flag, optional product details, UbicacionStock list and
 * message.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductUbicacionesResponse(
    val success: Boolean,
    val producto: ProductUbicacionInfo? = null,
    val ubicaciones: List<UbicacionStock>? = null,
    val message: String? = null
)
