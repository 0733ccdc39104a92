/*
 * Holds six request options that Moshi maps to snake_case JSON keys; every property has a default,
 * so JSON missing any key still decodes.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatalogoGenerarRequest(
    val limite: Int = 500,
    val categoria: String = "",
    @Json(name = "solo_con_stock") val soloConStock: Boolean = false,
    @Json(name = "id_inversor") val idInversor: Int? = null,
    @Json(name = "precios_compra") val preciosCompra: Boolean = false,
    @Json(name = "ocultar_proveedor") val ocultarProveedor: Boolean = false
)
