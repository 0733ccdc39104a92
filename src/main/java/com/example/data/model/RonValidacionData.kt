package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Datos de un paso de la validación ROn: concepto y monto, estado, la pregunta en curso con sus
 * opciones, el resultado (monto deducible, porcentaje aplicado, riesgo, leyenda), una posible
 * pregunta siguiente anidada y las respuestas acumuladas.
 */
@JsonClass(generateAdapter = true)
data class RonValidacionData(
    val concepto: String? = null,
    val monto: Double? = null,
    val estado: String? = null,
    @Json(name = "condicion_id") val condicionId: String? = null,
    val pregunta: String? = null,
    val opciones: List<RonValidacionOpcion>? = null,
    val mensaje: String? = null,
    @Json(name = "monto_deducible") val montoDeducible: Double? = null,
    @Json(name = "porcentaje_aplicado") val porcentajeAplicado: Double? = null,
    val riesgo: String? = null,
    val leyenda: String? = null,
    // Pregunta siguiente, anidada con la misma estructura.
    @Json(name = "proxima_pregunta") val proximaPregunta: RonValidacionData? = null,
    // Pares condicion_id → opcion id ya respondidos.
    @Json(name = "respuestas_acum") val respuestasAcum: Map<String, String>? = null,
)
