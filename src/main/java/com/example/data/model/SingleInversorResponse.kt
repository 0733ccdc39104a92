/*
 * Response carrying one optional Inversor with a success flag and message.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SingleInversorResponse(
    val success: Boolean,
    val inversor: Inversor? = null,
    val message: String? = null
)
