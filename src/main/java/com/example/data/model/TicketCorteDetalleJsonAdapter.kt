/*
 * Converts TicketCorteDetalle to and from JSON with Moshi, mapping snake_case keys such as
 * fecha_inicio and monto_entregar onto the class's properties. The child adapters for strings,
 * doubles and the dias list are fetched from the given Moshi once, when the adapter is built, and
 * every call reuses them. fromJson records in a bitmask which keys it saw, then picks either the
 * plain constructor or a reflective one that lets absent properties take their declared defaults.
 * toJson writes all eight keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketCorteDetalleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TicketCorteDetalle>() {
  /**
   * The order of keys here fixes the indices that selectName returns, from 0 for folio to 7 for
   * dias, so the when branches and mask bits below must follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("folio", "nombre",
      "fecha_inicio", "fecha_fin", "ventas", "devoluciones", "monto_entregar", "dias")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "folio")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "ventas")

  private val nullableListOfTicketCorteDiaAdapter: JsonAdapter<List<TicketCorteDia>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TicketCorteDia::class.java),
      emptySet(), "dias")

  @Volatile
  private var constructorRef: Constructor<TicketCorteDetalle>? = null

  /**
   * The capacity of 40 is exactly the length of GeneratedJsonAdapter(TicketCorteDetalle).
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TicketCorteDetalle").append(')') }

  override fun fromJson(reader: JsonReader): TicketCorteDetalle {
    var folio: String? = null
    var nombre: String? = null
    var fechaInicio: String? = null
    var fechaFin: String? = null
    var ventas: Double? = null
    var devoluciones: Double? = null
    var montoEntregar: Double? = null
    var dias: List<TicketCorteDia>? = null
    // The mask starts with all 32 bits set, and each recognised key clears its own bit, so a bit
    // still set among the low eight marks a property absent from the JSON. An explicit JSON null
    // still clears the bit and so yields null rather than the default, and a repeated key simply
    // overwrites the earlier value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          folio = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          nombre = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          fechaInicio = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          fechaFin = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          ventas = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          devoluciones = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          montoEntregar = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          dias = nullableListOfTicketCorteDiaAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The low eight bits read zero only when all eight keys were present, and then the primary
    // constructor can be called directly.
    if (mask == 0xffffff00.toInt()) {
      return TicketCorteDetalle(
        folio = folio,
        nombre = nombre,
        fechaInicio = fechaInicio,
        fechaFin = fechaFin,
        ventas = ventas,
        devoluciones = devoluciones,
        montoEntregar = montoEntregar,
        dias = dias
      )
    } else {
      // Otherwise the Kotlin default-arguments constructor is called with the mask and a trailing
      // marker argument. For example, if only folio and ventas arrived, the mask is 0xffffffee and
      // the other six properties take their declared defaults.
      val localConstructor: Constructor<TicketCorteDetalle> = constructorRef ?:
          TicketCorteDetalle::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(folio, nombre, fechaInicio, fechaFin, ventas, devoluciones,
          montoEntregar, dias, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TicketCorteDetalle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("folio")
    nullableStringAdapter.toJson(writer, value_.folio)
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value_.nombre)
    writer.name("fecha_inicio")
    nullableStringAdapter.toJson(writer, value_.fechaInicio)
    writer.name("fecha_fin")
    nullableStringAdapter.toJson(writer, value_.fechaFin)
    writer.name("ventas")
    nullableDoubleAdapter.toJson(writer, value_.ventas)
    writer.name("devoluciones")
    nullableDoubleAdapter.toJson(writer, value_.devoluciones)
    writer.name("monto_entregar")
    nullableDoubleAdapter.toJson(writer, value_.montoEntregar)
    writer.name("dias")
    nullableListOfTicketCorteDiaAdapter.toJson(writer, value_.dias)
    writer.endObject()
  }
}
