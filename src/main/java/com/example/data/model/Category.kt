/*
 * Data class with an optional id defaulting to null and a required nombre.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Category(
    val id: Int? = null,
    val nombre: String
)
