/*
 * Converts between JSON objects and WhatsappColaItem values with Moshi. It maps thirteen keys to
 * the constructor parameters, and every key is a nullable string except venta_id, which is a
 * nullable Int. fromJson fills one local per key and clears that key's bit in mask0, then builds
 * the item either directly or through the cached default-arguments constructor. toJson writes each
 * property back under the same key names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WhatsappColaItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WhatsappColaItem>() {
  /**
   * The order of these names fixes the indexes that selectName returns in fromJson, so index 0 is
   * id and 12 is ticket_html; reordering them without changing the when branches would put values
   * into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "numero", "mensaje", "tipo",
      "referencia", "estado", "creado", "wa_url", "venta_id", "nombre_cliente", "ticket_url_path",
      "ticket_pdf_path", "ticket_html")

  /**
   * One adapter serves all twelve string keys, so a JSON null for any of them becomes a Kotlin
   * null rather than an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Boxed Int type, so a JSON null for venta_id can be read as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "ventaId")

  @Volatile
  private var constructorRef: Constructor<WhatsappColaItem>? = null

  override fun fromJson(reader: JsonReader): WhatsappColaItem {
    var id: String? = null
    var numero: String? = null
    var mensaje: String? = null
    var tipo: String? = null
    var referencia: String? = null
    var estado: String? = null
    var creado: String? = null
    var waUrl: String? = null
    var ventaId: Int? = null
    var nombreCliente: String? = null
    var ticketUrlPath: String? = null
    var ticketPdfPath: String? = null
    var ticketHtml: String? = null
    // Starts with all bits set, and each key found clears its own bit (id is 1, numero is 2, up to
    // ticket_html at 4096), so a bit still set afterwards means that key was absent; a key present
    // with a null value still clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          numero = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          mensaje = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          tipo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          referencia = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          estado = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          creado = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          waUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          ventaId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (256.inv())
        }
        9 -> {
          nombreCliente = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (512.inv())
        }
        10 -> {
          ticketUrlPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1024.inv())
        }
        11 -> {
          ticketPdfPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2048.inv())
        }
        12 -> {
          ticketHtml = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4096.inv())
        }
        else -> continue // Unknown token we don't know how to parse.
      }
    }
    reader.endObject()
    // 0xffffe000 is -1 with the low 13 bits cleared, which happens only when all thirteen keys
    // appeared, so the public constructor gets every value as read.
    if (mask0 == 0xffffe000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WhatsappColaItem(
        id = id,
        numero = numero,
        mensaje = mensaje,
        tipo = tipo,
        referencia = referencia,
        estado = estado,
        creado = creado,
        waUrl = waUrl,
        ventaId = ventaId,
        nombreCliente = nombreCliente,
        ticketUrlPath = ticketUrlPath,
        ticketPdfPath = ticketPdfPath,
        ticketHtml = ticketHtml
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WhatsappColaItem> = this.constructorRef ?:
          WhatsappColaItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments are the thirteen values, then mask0, whose set bits tell Kotlin to use the
      // declared default for that parameter, then a null marker. Example: JSON with only id and
      // numero leaves mask0 at 0xfffffffc, so bits 2 to 12 are set and the other eleven parameters
      // take their defaults instead of the nulls held in the locals.
      return localConstructor.newInstance(
          id,
          numero,
          mensaje,
          tipo,
          referencia,
          estado,
          creado,
          waUrl,
          ventaId,
          nombreCliente,
          ticketUrlPath,
          ticketPdfPath,
          ticketHtml,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WhatsappColaItem?) {
    // A null item must be handled by wrapping this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written with the same names as in options, so output from toJson reads back through
    // fromJson.
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("numero")
    nullableStringAdapter.toJson(writer, value_.numero)
    writer.name("mensaje")
    nullableStringAdapter.toJson(writer, value_.mensaje)
    writer.name("tipo")
    nullableStringAdapter.toJson(writer, value_.tipo)
    writer.name("referencia")
    nullableStringAdapter.toJson(writer, value_.referencia)
    writer.name("estado")
    nullableStringAdapter.toJson(writer, value_.estado)
    writer.name("creado")
    nullableStringAdapter.toJson(writer, value_.creado)
    writer.name("wa_url")
    nullableStringAdapter.toJson(writer, value_.waUrl)
    writer.name("venta_id")
    nullableIntAdapter.toJson(writer, value_.ventaId)
    writer.name("nombre_cliente")
    nullableStringAdapter.toJson(writer, value_.nombreCliente)
    writer.name("ticket_url_path")
    nullableStringAdapter.toJson(writer, value_.ticketUrlPath)
    writer.name("ticket_pdf_path")
    nullableStringAdapter.toJson(writer, value_.ticketPdfPath)
    writer.name("ticket_html")
    nullableStringAdapter.toJson(writer, value_.ticketHtml)
    writer.endObject()
  }

  /**
   * Capacity 38 is the exact length of the produced text.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WhatsappColaItem").append(')') }
}
