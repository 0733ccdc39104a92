/*
 * Login result with a required success flag and an optional inversor and message, each null when
 * absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorPinLoginResponse(
    val success: Boolean,
    val inversor: Inversor? = null,
    val message: String? = null
)
