/*
 * Holds a required success flag plus optional evidence items, a pending count and a message.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorEvidenceListResponse(
    val success: Boolean,
    val evidencias: List<InvestorEvidenceItem>? = null,
    val pendientes: Int? = 0,
    val message: String? = null
)
