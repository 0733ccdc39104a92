/*
 * Reads and writes WhatsappAnalyzeRequest as a JSON object with one required string key, mensaje,
 * and skips any other keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WhatsappAnalyzeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<WhatsappAnalyzeRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mensaje")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mensaje")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("WhatsappAnalyzeRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): WhatsappAnalyzeRequest {
    var mensaje: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for mensaje fails at once, before the rest of the object is read.
        0 -> mensaje = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mensaje",
            "mensaje", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mensaje is null here only if the key never appeared, which is reported as a missing
    // property; if the key repeats, the last value wins.
    return WhatsappAnalyzeRequest(
        mensaje = mensaje ?: throw Util.missingProperty("mensaje", "mensaje", reader)
    )
  }

  /**
   * Needs a non-null value, and always writes the single mensaje key.
   */
  override fun toJson(writer: JsonWriter, value: WhatsappAnalyzeRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mensaje")
    stringAdapter.toJson(writer, value.mensaje)
    writer.endObject()
  }
}
