package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Solicitud de envío del registro de PC.
 */
@JsonClass(generateAdapter = true)
data class RegistroEnviarPcRequest(
    val dispositivo: String,
    val destino: String = "cotizacion_proveedor",
    val notas: String = "",
    val items: List<RegistroItemPc>
)
