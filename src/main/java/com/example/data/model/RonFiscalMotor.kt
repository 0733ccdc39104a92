/*
 * Groups five optional nested blocks of one JSON object, including the one under dias_declarar,
 * each null when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RonFiscalMotor(
    val isr: RonIsrBlock? = null,
    val iva: RonIvaBlock? = null,
    val deducciones: RonDeduccionesBlock? = null,
    val semaforo: RonSemaforo? = null,
    @Json(name = "dias_declarar") val diasDeclarar: RonDiasDeclarar? = null
)
