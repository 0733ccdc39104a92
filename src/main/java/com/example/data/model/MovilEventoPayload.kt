/*
 * Maps one JSON event object onto a single flat Kotlin value that Moshi can decode and encode.
 * Each snake_case JSON key is mapped to a camelCase property by the Json name on its constructor
 * parameter. The fields cover several unrelated groups of keys, including a nested list of
 * CierreInversorWhatsapp, so a given event fills only some of them. Every property is nullable and
 * defaults to null, except tieneColaWhatsapp, which defaults to false. A missing key keeps that
 * default, while an explicit JSON null still yields null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter reads the constructor parameters, so the Json names must target the
 * parameters for the key mapping to apply when decoding.
 */
@JsonClass(generateAdapter = true)
data class MovilEventoPayload(
  @param:Json(name = "venta_id")
  val ventaId: Int? = null,
  val total: Double? = null,
  val mensaje: String? = null,
  @param:Json(name = "metodo_pago")
  val metodoPago: String? = null,
  @param:Json(name = "nombre_cliente")
  val nombreCliente: String? = null,
  val whatsapp: String? = null,
  @param:Json(name = "ticket_html")
  val ticketHtml: String? = null,
  @param:Json(name = "ticket_url_path")
  val ticketUrlPath: String? = null,
  @param:Json(name = "tiene_cola_whatsapp")
  val tieneColaWhatsapp: Boolean? = false,
  @param:Json(name = "cola_whatsapp_id")
  val colaWhatsappId: String? = null,
  @param:Json(name = "turno_id")
  val turnoId: Int? = null,
  @param:Json(name = "html_url_path")
  val htmlUrlPath: String? = null,
  @param:Json(name = "html_contenido")
  val htmlContenido: String? = null,
  @param:Json(name = "ventas_brutas")
  val ventasBrutas: Double? = null,
  @param:Json(name = "ganancia_gestion_dueno")
  val gananciaGestionDueno: Double? = null,
  @param:Json(name = "ganancia_inversor_total")
  val gananciaInversorTotal: Double? = null,
  @param:Json(name = "monto_cierre")
  val montoCierre: Double? = null,
  val origen: String? = null,
  @param:Json(name = "empleado_cierre")
  val empleadoCierre: String? = null,
  @param:Json(name = "fecha_cierre")
  val fechaCierre: String? = null,
  @param:Json(name = "whatsapp_inversores")
  val whatsappInversores: List<CierreInversorWhatsapp>? = null,
  @param:Json(name = "whatsapp_inversores_count")
  val whatsappInversoresCount: Int? = null,
  @param:Json(name = "producto_id")
  val productoId: Int? = null,
  val esperado: Double? = null,
  val diferencia: Double? = null,
  val descuadre: Boolean? = null,
  val stock: Double? = null,
  @param:Json(name = "id_inversor")
  val idInversor: Int? = null,
  @param:Json(name = "ganancia_inversor")
  val gananciaInversor: Double? = null,
  @param:Json(name = "importe_ventas")
  val importeVentas: Double? = null,
  val nombre: String? = null,
)
