/*
 * Request body where device_id is required; rol, usuario and dispositivo default to null, but
 * inversor_id defaults to 0.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MovilSesionDispositivoRequest(
    @Json(name = "device_id") val deviceId: String,
    val rol: String? = null,
    @Json(name = "inversor_id") val inversorId: Int? = 0,
    val usuario: String? = null,
    val dispositivo: String? = null
)
