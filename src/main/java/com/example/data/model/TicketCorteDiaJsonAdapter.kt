/*
 * Converts TicketCorteDia to and from JSON with Moshi, using one shared adapter for fecha and one
 * for the three Double fields. fromJson reads keys in any order, skips unknown ones, and tracks
 * the keys it found in a bitmask. That mask decides whether the primary constructor can be used or
 * whether the default-arguments constructor must fill in the missing fields. toJson always emits
 * the same four keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketCorteDiaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TicketCorteDia>() {
  private val options: JsonReader.Options = JsonReader.Options.of("fecha", "ventas",
      "piezas", "ganancia")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fecha")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "ventas")

  @Volatile
  private var constructorRef: Constructor<TicketCorteDia>? = null

  /**
   * The capacity of 36 matches the length of GeneratedJsonAdapter(TicketCorteDia).
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TicketCorteDia").append(')') }

  override fun fromJson(reader: JsonReader): TicketCorteDia {
    var fecha: String? = null
    var ventas: Double? = null
    var piezas: Double? = null
    var ganancia: Double? = null
    // Bits 0 to 3 stand for fecha, ventas, piezas and ganancia. "ventas": null clears bit 1 and
    // gives null, while leaving ventas out keeps the bit set and gives 0.0.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          fecha = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          ventas = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          piezas = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          ganancia = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A result of 0xfffffff0 means all four keys were seen, so no defaults are needed.
    if (mask == 0xfffffff0.toInt()) {
      return TicketCorteDia(
        fecha = fecha,
        ventas = ventas,
        piezas = piezas,
        ganancia = ganancia
      )
    } else {
      // The constructor is looked up reflectively once and cached; it takes the four values, then
      // the mask telling Kotlin which parameters should use their defaults, then a null marker.
      val localConstructor: Constructor<TicketCorteDia> = constructorRef ?:
          TicketCorteDia::class.java.getDeclaredConstructor(String::class.java,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it }
      return localConstructor.newInstance(fecha, ventas, piezas, ganancia, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TicketCorteDia?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fecha")
    nullableStringAdapter.toJson(writer, value_.fecha)
    writer.name("ventas")
    nullableDoubleAdapter.toJson(writer, value_.ventas)
    writer.name("piezas")
    nullableDoubleAdapter.toJson(writer, value_.piezas)
    writer.name("ganancia")
    nullableDoubleAdapter.toJson(writer, value_.ganancia)
    writer.endObject()
  }
}
