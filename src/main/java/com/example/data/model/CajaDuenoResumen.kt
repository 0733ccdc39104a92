/*
 * Holds five optional Double amounts mapped from snake_case JSON keys; each property defaults to
 * null when its key is absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CajaDuenoResumen(
    @Json(name = "ganancia_gestion") val gananciaGestion: Double? = null,
    @Json(name = "ventas_catalogo_propio") val ventasCatalogoPropio: Double? = null,
    @Json(name = "ventas_productos_total") val ventasProductosTotal: Double? = null,
    @Json(name = "total_neto_caja") val totalNetoCaja: Double? = null,
    val devoluciones: Double? = null
)
