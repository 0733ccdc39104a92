package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Respuesta del manifiesto de actualizaciones; campos extra ignorados por Moshi. */
@JsonClass(generateAdapter = true)
data class UpdatesManifestResponse(
    val success: Boolean,
    val manifest: Map<String, Any?>? = null,
    @Json(name = "server_app_version") val serverAppVersion: String? = null,
    @Json(name = "download_base") val downloadBase: String? = null,
    val message: String? = null,
)
