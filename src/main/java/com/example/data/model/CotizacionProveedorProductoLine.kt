/*
 * Holds one product line of a supplier quotation, and when a key is absent, cantidad defaults to
 * 1.0 and precio to 0.0.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CotizacionProveedorProductoLine(
    val id: Int? = null,
    @Json(name = "codigo_propio") val codigoPropio: String? = null,
    @Json(name = "codigo_proveedor") val codigoProveedor: String? = null,
    val nombre: String? = null,
    val cantidad: Double = 1.0,
    val precio: Double = 0.0,
    @Json(name = "linea_libre") val lineaLibre: Boolean? = null,
)
