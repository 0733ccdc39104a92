/*
 * Holds one scanned product line as JSON data. Moshi maps each snake_case key onto its camelCase
 * property, and the product id is the only field without a default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When cantidad is missing from the JSON, the item counts as one unit because of its 1.0 default.
 */
@JsonClass(generateAdapter = true)
data class RegistroItemPc(
    @Json(name = "id_producto") val idProducto: Int,
    val nombre: String? = null,
    @Json(name = "codigo_propio") val codigoPropio: String? = null,
    @Json(name = "codigo_proveedor") val codigoProveedor: String? = null,
    val cantidad: Double = 1.0,
    @Json(name = "stock_al_escanear") val stockAlEscanear: Double? = null,
    @Json(name = "precio_compra") val precioCompra: Double? = null,
    @Json(name = "id_proveedor") val idProveedor: Int? = null,
    @Json(name = "escaneado_en") val escaneadoEn: String? = null,
    // ── Conversión de unidad ──
    val unidad: String? = null,
    @Json(name = "unidad_corta") val unidadCorta: String? = null,
    @Json(name = "unidad_detalle") val unidadDetalle: String? = null,
    @Json(name = "modo_compra") val modoCompra: String? = null
)
