/*
 * JSON request model in which numero and mensaje are required, while tipo and referencia fall back
 * to defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WhatsappColaEnqueueRequest(
    val numero: String,
    val mensaje: String,
    val tipo: String = "texto",
    val referencia: String = ""
)
