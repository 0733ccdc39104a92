/*
 * Event with a required id; tipo, payload and creado default to null when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MovilEvento(
    val id: String,
    val tipo: String? = null,
    val payload: MovilEventoPayload? = null,
    val creado: String? = null
)
