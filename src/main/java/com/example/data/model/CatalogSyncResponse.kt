/*
 * Holds one page of a catalog sync reply: a required success flag, plus an optional product list,
 * paging counters and message that all default to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatalogSyncResponse(
    val success: Boolean,
    val productos: List<Product>? = null,
    val offset: Int? = null,
    val limite: Int? = null,
    val recibidos: Int? = null,
    val total: Int? = null,
    @Json(name = "siguiente_offset") val siguienteOffset: Int? = null,
    val completo: Boolean? = null,
    val message: String? = null,
)
