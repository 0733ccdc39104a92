/*
 * Models the open-shift reply: only success is required, and absent keys take these defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CajaTurnoAbiertoResponse(
    val success: Boolean,
    val abierto: Boolean = false,
    val turno: CajaTurnoInfo? = null,
    val preview: CajaPreviewResumen? = null,
    val message: String? = null
)
