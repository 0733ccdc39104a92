/*
 * A Moshi data class. montoCierre is required, the two strings default to null, and
 * generarDocumentos defaults to true when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CajaCerrarTurnoRequest(
    @Json(name = "monto_cierre") val montoCierre: Double,
    @Json(name = "empleado_cierre") val empleadoCierre: String? = null,
    val notas: String? = null,
    @Json(name = "generar_documentos") val generarDocumentos: Boolean = true
)
