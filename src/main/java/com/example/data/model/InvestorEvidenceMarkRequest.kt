/*
 * Holds a list of integer ids, empty when none is given.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvestorEvidenceMarkRequest(
    val ids: List<Int> = emptyList()
)
