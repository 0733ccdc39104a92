/*
 * Holds the result of creating a supplier quote, with Moshi generating its JSON adapter.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CotizacionProveedorCreada(
    val id: Int? = null,
    val proveedor: String? = null,
    val total: Double? = null,
    val folio: String? = null
)
