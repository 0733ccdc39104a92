/*
 * Holds one user's fields; every property has a default, so any JSON key may be absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MovilLoginUsuarioInfo(
    val id: Int = 0,
    val username: String? = null,
    val nombre: String? = null,
    val rol: String? = null,
    @Json(name = "rol_app") val rolApp: String? = null
)
