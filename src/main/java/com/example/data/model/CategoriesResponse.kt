/*
 * Category list reply; categorias defaults to null when its key is absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoriesResponse(
    val success: Boolean,
    val categorias: List<Category>? = null
)
