/*
 * Moshi adapter for RonValidarIniciarRequest, in which concepto and monto are both required and
 * non-null. fromJson collects the keys into nullable locals, skipping unknown names, and builds
 * the object only after the closing brace. A missing key fails there with missingProperty, while a
 * JSON null fails earlier with unexpectedNull.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RonValidarIniciarRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RonValidarIniciarRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("concepto", "monto")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "concepto")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "monto")

  /**
   * 46 is the exact length: 21 for the prefix, 24 for the name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RonValidarIniciarRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): RonValidarIniciarRequest {
    var concepto: String? = null
    var monto: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // selectName matches exact key names only; a repeated key is read again and the last value
        // wins.
        0 -> concepto = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("concepto",
            "concepto", reader)
        1 -> monto = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("monto", "monto",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No parameter has a default, so the constructor is always called directly, and concepto is
    // checked before monto.
    return RonValidarIniciarRequest(
        concepto = concepto ?: throw Util.missingProperty("concepto", "concepto", reader),
        monto = monto ?: throw Util.missingProperty("monto", "monto", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RonValidarIniciarRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("concepto")
    stringAdapter.toJson(writer, value.concepto)
    writer.name("monto")
    doubleAdapter.toJson(writer, value.monto)
    writer.endObject()
  }
}
