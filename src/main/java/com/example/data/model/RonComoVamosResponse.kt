/*
 * Holds a required success flag and optional texto, RonSnapshotData and message, each defaulting
 * to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonComoVamosResponse(
    val success: Boolean,
    val texto: String? = null,
    val data: RonSnapshotData? = null,
    val message: String? = null
)
