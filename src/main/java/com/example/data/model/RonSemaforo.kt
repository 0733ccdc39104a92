/*
 * Traffic-light style status holding an optional color and message.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonSemaforo(
    val color: String? = null,
    val mensaje: String? = null,
)
