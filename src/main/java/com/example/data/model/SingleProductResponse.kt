/*
 * Holds a Moshi-parsed single-product reply, where the product may arrive under either JSON key.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SingleProductResponse(
    val success: Boolean,
    val product: Product? = null,
    @Json(name = "producto") val producto: Product? = null,
    val message: String? = null
) {
    /**
     * Prefers "product" and falls back to "producto"; this is null when both are missing.
     */
    val resolvedProduct: Product? get() = product ?: producto
}
