/*
 * Request body carrying an optional amount and notes, both null when omitted.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RhopoDeclaracionRequest(
    val monto: Double? = null,
    val notas: String? = null
)
