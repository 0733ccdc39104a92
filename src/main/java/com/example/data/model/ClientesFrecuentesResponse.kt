/*
 * Moshi response wrapper where success is required and a missing clientes key leaves the list
 * null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientesFrecuentesResponse(
    val success: Boolean,
    val clientes: List<ClienteFrecuente>? = null
)
