/*
 * Customer entry decoded by a Moshi-generated adapter; every field has a default, so missing keys
 * parse, and an absent puntos becomes 0.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClienteFrecuente(
    val id: Int? = null,
    val nombre: String? = null,
    val telefono: String? = null,
    val nivel: String? = null,
    val puntos: Int? = 0
)
