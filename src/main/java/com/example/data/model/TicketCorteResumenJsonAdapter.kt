/*
 * Reads and writes TicketCorteResumen as a JSON object with Moshi. fromJson matches each key
 * against options by index, decodes its value with the shared string or double adapter, and clears
 * that property's bit in mask0; unknown keys are skipped. When all seven keys were seen it calls
 * the primary constructor directly. Otherwise it invokes the default-arguments constructor, found
 * by reflection and cached in constructorRef. toJson writes the seven keys in the same fixed
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketCorteResumenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TicketCorteResumen>() {
  /**
   * The when branches in fromJson depend on this order: selectName returns 0 for "folio" up to 6
   * for "monto_entregar", and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("folio", "nombre",
      "fecha_inicio", "fecha_fin", "ventas", "devoluciones", "monto_entregar")

  /**
   * One nullable adapter serves all four string properties, and another serves all three amounts.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "folio")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "ventas")

  @Volatile
  private var constructorRef: Constructor<TicketCorteResumen>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TicketCorteResumen").append(')') }

  override fun fromJson(reader: JsonReader): TicketCorteResumen {
    var folio: String? = null
    var nombre: String? = null
    var fechaInicio: String? = null
    var fechaFin: String? = null
    var ventas: Double? = null
    var devoluciones: Double? = null
    var montoEntregar: Double? = null
    // A set bit means the property was absent and takes its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          folio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          nombre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          fechaInicio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          fechaFin = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // A JSON null still clears the bit, so "ventas": null yields null rather than the 0.0
          // default.
          ventas = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          devoluciones = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          montoEntregar = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Both the name and its value are consumed so the loop can move on to the next entry.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all seven low bits from -1 gives 0xffffff80. If only "ventas" was missing, bit 0x10
    // stays set, mask0 is 0xffffff90, and the else branch runs.
    if (mask0 == 0xffffff80.toInt()) {
      return TicketCorteResumen(
        folio = folio,
        nombre = nombre,
        fechaInicio = fechaInicio,
        fechaFin = fechaFin,
        ventas = ventas,
        devoluciones = devoluciones,
        montoEntregar = montoEntregar,
      )
    } else {
      // Kotlin's synthetic constructor for default arguments takes the seven values plus an int
      // bitmask and a marker parameter; it is looked up only while constructorRef is still null.
      val localConstructor: Constructor<TicketCorteResumen> = this.constructorRef ?:
          TicketCorteResumen::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // mask0 tells the synthetic constructor which arguments to replace with their declared
      // defaults; the marker argument is passed as null.
      return localConstructor.newInstance(
        folio,
        nombre,
        fechaInicio,
        fechaFin,
        ventas,
        devoluciones,
        montoEntregar,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: TicketCorteResumen?) {
    // This adapter rejects a null value itself; wrapping it with nullSafe() writes a JSON null
    // instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the same order as options; null properties go through the nullable
    // adapters, and whether they appear depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("folio")
    nullableStringAdapter.toJson(writer, value.folio)
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value.nombre)
    writer.name("fecha_inicio")
    nullableStringAdapter.toJson(writer, value.fechaInicio)
    writer.name("fecha_fin")
    nullableStringAdapter.toJson(writer, value.fechaFin)
    writer.name("ventas")
    nullableDoubleAdapter.toJson(writer, value.ventas)
    writer.name("devoluciones")
    nullableDoubleAdapter.toJson(writer, value.devoluciones)
    writer.name("monto_entregar")
    nullableDoubleAdapter.toJson(writer, value.montoEntregar)
    writer.endObject()
  }
}
