/*
 * Holds the reply to an update check; only success is required, and every other field falls back
 * to a default when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * versionCode defaults to 0 rather than null, though its type allows null.
 */
@JsonClass(generateAdapter = true)
data class ApkUpdateResponse(
    val success: Boolean,
    val disponible: Boolean = false,
    @Json(name = "version_name") val versionName: String? = null,
    @Json(name = "version_code") val versionCode: Int? = 0,
    val filename: String? = null,
    val size: Long? = null,
    val sha256: String? = null,
    @Json(name = "generated_at") val generatedAt: String? = null,
    @Json(name = "download_path") val downloadPath: String? = null,
    @Json(name = "download_url") val downloadUrl: String? = null,
    val message: String? = null
)
