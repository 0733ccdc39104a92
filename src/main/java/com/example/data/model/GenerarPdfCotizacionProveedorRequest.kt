/*
 * Pairs proveedoresIds, keyed proveedores_ids in JSON, with productos lines, and neither list may
 * be null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerarPdfCotizacionProveedorRequest(
    @Json(name = "proveedores_ids") val proveedoresIds: List<Int>,
    val productos: List<CotizacionProveedorProductoLine>,
)
