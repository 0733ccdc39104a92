/*
 * Pairs a required success flag with an optional EmpresaConfig, null by default.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmpresaConfigResponse(
    val success: Boolean,
    val empresa: EmpresaConfig? = null
)
