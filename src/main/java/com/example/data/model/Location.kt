/*
 * Holds a location's required name and its optional id.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Location(
    val id: Int? = null,
    val nombre: String
)
