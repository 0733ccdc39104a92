/*
 * Holds one advice entry; every field is optional and defaults to null, and ahorroEstimado maps
 * from the JSON key ahorro_estimado.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonConsejoItem(
    val id: String? = null,
    val titulo: String? = null,
    val consejo: String? = null,
    val nivel: String? = null,
    @Json(name = "ahorro_estimado") val ahorroEstimado: Double? = null
)
