package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Body of POST api/movil/login-usuario; both fields are required.
 */
@JsonClass(generateAdapter = true)
data class MovilLoginUsuarioRequest(
    val username: String,
    val password: String
)
