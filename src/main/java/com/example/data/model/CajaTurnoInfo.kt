/*
 * Describes the open shift inside the reply; every field is optional and reads snake_case keys
 * through @Json.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CajaTurnoInfo(
    val id: Int? = null,
    @Json(name = "fecha_apertura") val fechaApertura: String? = null,
    @Json(name = "monto_apertura") val montoApertura: Double? = null,
    @Json(name = "empleado_apertura") val empleadoApertura: String? = null,
    val notas: String? = null
)
