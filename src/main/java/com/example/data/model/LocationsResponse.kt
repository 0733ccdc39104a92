/*
 * Holds a required success flag and an optional list of locations.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocationsResponse(
    val success: Boolean,
    val ubicaciones: List<String>? = null
)
