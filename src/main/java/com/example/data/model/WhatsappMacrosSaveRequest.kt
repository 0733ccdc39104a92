package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Body of POST api/whatsapp/macros: the full list of macros to keep.
 */
@JsonClass(generateAdapter = true)
data class WhatsappMacrosSaveRequest(
    val macros: List<WhatsappMacro>
)
