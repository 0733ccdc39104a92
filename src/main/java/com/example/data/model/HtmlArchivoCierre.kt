/*
 * Models a Moshi-parsed entry whose htmlUrl and idInversor map from the keys html_url and
 * id_inversor; every field defaults to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HtmlArchivoCierre(
    val rol: String? = null,
    val nombre: String? = null,
    val archivo: String? = null,
    @Json(name = "html_url") val htmlUrl: String? = null,
    @Json(name = "id_inversor") val idInversor: Int? = null
)
