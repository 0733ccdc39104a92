/*
 * Carries a required success flag plus optional texto, informe map and message, all defaulting to
 * null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RhopoInformeResponse(
    val success: Boolean,
    val texto: String? = null,
    val informe: Map<String, Any>? = null,
    val message: String? = null
)
