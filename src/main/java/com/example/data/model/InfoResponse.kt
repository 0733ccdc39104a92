/*
 * Holds an info response, and the @Json names map its snake_case keys. Only success has no
 * default, so a Moshi adapter needs it present to build the object.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoResponse(
    val success: Boolean,
    @Json(name = "ip_local") val ipLocal: String? = null,
    val puerto: Int? = null,
    @Json(name = "servidor_activo") val servidorActivo: Boolean? = null,
    val token: String? = null,
    @Json(name = "url_emparejamiento") val urlEmparejamiento: String? = null,
    @Json(name = "api_version") val apiVersion: Int? = null,
    @Json(name = "movil_eventos") val movilEventos: Boolean? = null,
    val message: String? = null
)
