/*
 * Moshi reads this response as a required success flag plus an optional total, message and up to
 * three optional product lists, with items letting callers ignore which list key arrived.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductResponse(
    val success: Boolean,
    val products: List<Product>? = null,
    @Json(name = "productos") val productos: List<Product>? = null,
    val data: List<Product>? = null,
    val total: Int? = null,
    val message: String? = null
) {
    /** Primera lista no nula entre "products", "productos" y "data" */
    val items: List<Product>?
        get() = products ?: productos ?: data
}
