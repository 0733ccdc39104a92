/*
 * Reads and writes RonDiasDeclarar as a JSON object, passing each value to nullable Int and String
 * adapters that Moshi supplies when this adapter is built. Reading records in a bitmask which keys
 * appeared. If both appeared, it calls the primary constructor directly. Otherwise it calls the
 * default-argument constructor through reflection, so absent keys keep their declared defaults.
 * Writing emits both names in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonDiasDeclararJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RonDiasDeclarar>() {
  /**
   * selectName returns a key's index in this list, so this order must match the when branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dias_restantes", "fecha_limite")

  /**
   * Asking for the boxed Integer type lets a JSON null come back as null instead of failing, and
   * the last argument is the property name Moshi puts in error messages.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "diasRestantes")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fechaLimite")

  /**
   * This is filled on the first read that lacks a key. Volatile makes the stored constructor
   * visible to other threads, and a race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RonDiasDeclarar>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RonDiasDeclarar)"

  override fun fromJson(reader: JsonReader): RonDiasDeclarar {
    var diasRestantes: Int? = null
    var fechaLimite: String? = null
    // Every bit starts set. Reading dias_restantes clears bit 0 and reading fecha_limite clears
    // bit 1. Any bit still set tells the default-argument constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          diasRestantes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          fechaLimite = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys read leaves 0xfffffffc. For {"dias_restantes":5} only bit 0 is cleared, so the
    // mask is 0xfffffffe, the reflective path runs, and fechaLimite keeps its default.
    return if (mask0 == 0xfffffffc.toInt()) {
      RonDiasDeclarar(
        diasRestantes = diasRestantes,
        fechaLimite = fechaLimite
      )
    } else {
      val localConstructor: Constructor<RonDiasDeclarar> = this.constructorRef ?:
          RonDiasDeclarar::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
        diasRestantes,
        fechaLimite,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonDiasDeclarar?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dias_restantes")
    nullableIntAdapter.toJson(writer, value_.diasRestantes)
    writer.name("fecha_limite")
    nullableStringAdapter.toJson(writer, value_.fechaLimite)
    writer.endObject()
  }
}
