/*
 * Login result: a required success flag plus optional user, message and module data.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MovilLoginUsuarioResponse(
    val success: Boolean,
    val usuario: MovilLoginUsuarioInfo? = null,
    val message: String? = null,
    val modulos: MovilModulos? = null
)
