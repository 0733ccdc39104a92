/*
 * Moshi-serialized request body carrying the RegistroItemPc items to export as text.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegistroExportTextoRequest(
    val items: List<RegistroItemPc>
)
