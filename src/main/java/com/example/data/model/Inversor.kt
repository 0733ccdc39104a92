/*
 * Moshi model for an investor record, where snake_case JSON keys map onto Kotlin fields and
 * nullable fields with defaults cover absent keys; one helper formats the allowed category ids for
 * display.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Inversor(
    val id: Int,
    val nombre: String,
    @Json(name = "es_dueno") val esDueno: Boolean? = false,
    @Json(name = "es_cien_porciento") val esCienPorciento: Boolean? = false,
    val contacto: String? = null,
    val telefono: String? = null,
    val email: String? = null,
    @Json(name = "porcentaje_ganancia") val porcentajeGanancia: Double? = 0.0,
    @Json(name = "categorias_permitidas") val categoriasPermitidas: List<Int>? = null,
    val notas: String? = null,
    val activo: Boolean? = true,
    @Json(name = "tiene_pin") val tienePin: Boolean? = false,
    @Json(name = "fecha_nacimiento") val fechaNacimiento: String? = null
) {
    fun getCategoriasTexto(): String {
        return categoriasPermitidas?.joinToString(", ")?.takeIf { it.isNotBlank() } ?: "Todo"
    }
}
