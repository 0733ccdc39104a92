/*
 * Four optional strings defaulting to null; horarioTexto is read and written under the JSON name
 * horario_texto.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmpresaConfig(
    val nombre: String? = null,
    val direccion: String? = null,
    val telefono: String? = null,
    @Json(name = "horario_texto") val horarioTexto: String? = null
)
