/*
 * Holds the snapshot response envelope; data and message default to null when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonSnapshotResponse(
    val success: Boolean,
    val data: RonSnapshotData? = null,
    val message: String? = null
)
