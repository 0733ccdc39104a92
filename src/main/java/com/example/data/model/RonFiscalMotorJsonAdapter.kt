/*
 * Reads and writes RonFiscalMotor as a JSON object whose five values are each handled by a
 * nullable adapter that Moshi resolves for that block's type when this adapter is built. Nested
 * parsing, such as the dias_declarar object, is therefore left to those adapters. Reading marks
 * each key it sees in a bitmask. It uses the primary constructor only when all five keys appeared,
 * and otherwise uses the cached reflective default-argument constructor. Writing emits all five
 * names in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonFiscalMotorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RonFiscalMotor>() {
  /**
   * A key's index in this list selects its when branch below, and a key that is not listed yields
   * -1.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("isr", "iva", "deducciones", "semaforo", "dias_declarar")

  private val nullableRonIsrBlockAdapter: JsonAdapter<RonIsrBlock?> =
      moshi.adapter(RonIsrBlock::class.java, emptySet(), "isr")

  private val nullableRonIvaBlockAdapter: JsonAdapter<RonIvaBlock?> =
      moshi.adapter(RonIvaBlock::class.java, emptySet(), "iva")

  private val nullableRonDeduccionesBlockAdapter: JsonAdapter<RonDeduccionesBlock?> =
      moshi.adapter(RonDeduccionesBlock::class.java, emptySet(), "deducciones")

  private val nullableRonSemaforoAdapter: JsonAdapter<RonSemaforo?> =
      moshi.adapter(RonSemaforo::class.java, emptySet(), "semaforo")

  private val nullableRonDiasDeclararAdapter: JsonAdapter<RonDiasDeclarar?> =
      moshi.adapter(RonDiasDeclarar::class.java, emptySet(), "diasDeclarar")

  /**
   * This is set on the first read that misses a key. Volatile publishes it to other threads, and a
   * race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RonFiscalMotor>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RonFiscalMotor)"

  override fun fromJson(reader: JsonReader): RonFiscalMotor {
    var isr: RonIsrBlock? = null
    var iva: RonIvaBlock? = null
    var deducciones: RonDeduccionesBlock? = null
    var semaforo: RonSemaforo? = null
    var diasDeclarar: RonDiasDeclarar? = null
    // Option i clears bit i; for example, semaforo clears bit 3 through 0xfffffff7. A key sent as
    // JSON null still clears its bit, so null is passed explicitly rather than defaulted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isr = nullableRonIsrBlockAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          iva = nullableRonIvaBlockAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          deducciones = nullableRonDeduccionesBlockAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          semaforo = nullableRonSemaforoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          diasDeclarar = nullableRonDiasDeclararAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value leaves the reader at the next key, so unknown
          // fields do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five keys cleared leaves 0xffffffe0. If only isr and iva are sent, the mask is
    // 0xfffffffc, so the reflective path runs and the other three take their defaults.
    return if (mask0 == 0xffffffe0.toInt()) {
      RonFiscalMotor(
        isr = isr,
        iva = iva,
        deducciones = deducciones,
        semaforo = semaforo,
        diasDeclarar = diasDeclarar
      )
    } else {
      val localConstructor: Constructor<RonFiscalMotor> = this.constructorRef ?:
          RonFiscalMotor::class.java.getDeclaredConstructor(RonIsrBlock::class.java,
          RonIvaBlock::class.java, RonDeduccionesBlock::class.java, RonSemaforo::class.java,
          RonDiasDeclarar::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults, and the final
      // marker argument is passed as null.
      localConstructor.newInstance(
        isr,
        iva,
        deducciones,
        semaforo,
        diasDeclarar,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonFiscalMotor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A null block is still handed to its adapter, so whether that name is written with null
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("isr")
    nullableRonIsrBlockAdapter.toJson(writer, value_.isr)
    writer.name("iva")
    nullableRonIvaBlockAdapter.toJson(writer, value_.iva)
    writer.name("deducciones")
    nullableRonDeduccionesBlockAdapter.toJson(writer, value_.deducciones)
    writer.name("semaforo")
    nullableRonSemaforoAdapter.toJson(writer, value_.semaforo)
    writer.name("dias_declarar")
    nullableRonDiasDeclararAdapter.toJson(writer, value_.diasDeclarar)
    writer.endObject()
  }
}
