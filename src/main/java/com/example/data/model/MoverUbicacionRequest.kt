/*
 * Data holder whose fields are read and written under the @Json key names; esUbicacionPrincipal
 * defaults to false when its key is absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoverUbicacionRequest(
    val cantidad: Int,
    @Json(name = "ubicacion_origen") val ubicacionOrigen: String,
    @Json(name = "ubicacion_destino") val ubicacionDestino: String,
    @Json(name = "es_ubicacion_principal") val esUbicacionPrincipal: Boolean = false
)
