/*
 * Describes one line of an order verification as Moshi reads and writes it: supplier and own
 * codes, a name, five quantities and a verified flag, mapped from snake_case JSON keys.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PedidoVerificacionLinea(
    @Json(name = "codigo_proveedor")    val codigoProveedor: String? = null,
    @Json(name = "codigo_propio")       val codigoPropio: String? = null,
    val nombre: String? = null,
    @Json(name = "cantidad_pedida")     val cantidadPedida: Double? = 0.0,
    @Json(name = "cantidad_recibida")   val cantidadRecibida: Double? = 0.0,
    @Json(name = "cantidad_pendiente_recibir") val cantidadPendiente: Double? = 0.0,
    @Json(name = "cantidad_ya_recibida") val cantidadYaRecibida: Double? = 0.0,
    @Json(name = "cantidad_anticipada_vendida") val cantidadAnticipada: Double? = 0.0,
    val verificado: Boolean? = false
)
