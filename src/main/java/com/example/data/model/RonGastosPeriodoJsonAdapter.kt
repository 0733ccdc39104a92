/*
 * Converts RonGastosPeriodo to and from a JSON object with one optional key, total, passing the
 * number to Moshi's nullable Double adapter. fromJson records in mask0 whether total appeared,
 * then builds the object either directly or through a cached reflective defaults constructor.
 * toJson always writes the key.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonGastosPeriodoJsonAdapter(moshi: Moshi) : JsonAdapter<RonGastosPeriodo>() {

  private val options: JsonReader.Options = JsonReader.Options.of("total")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "total")

  @Volatile
  private var constructorRef: Constructor<RonGastosPeriodo>? = null

  override fun toString(): String {
    return buildString(38) {
      append("GeneratedJsonAdapter(").append("RonGastosPeriodo").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): RonGastosPeriodo {
    var total: Double? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          total = nullableDoubleAdapter.fromJson(reader)
          // With a single parameter, assigning this value is the same as clearing bit 0, so a
          // repeated total key leaves the same mask.
          mask0 = 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A present total, even a JSON null, takes this path; without it mask0 stays -1, and the
    // defaults constructor supplies the declared null for total.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RonGastosPeriodo(
        total = total
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RonGastosPeriodo> =
          this.constructorRef ?:
          RonGastosPeriodo::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells the constructor which parameters to default, and the trailing null fills
      // the marker parameter.
      return localConstructor.newInstance(
          total,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonGastosPeriodo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    nullableDoubleAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
