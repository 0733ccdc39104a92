/*
 * Response with a required success flag plus an optional advice list, summary and message.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonConsejosResponse(
    val success: Boolean,
    val consejos: List<RonConsejoItem>? = null,
    val resumen: RonConsejosResumen? = null,
    val message: String? = null
)
