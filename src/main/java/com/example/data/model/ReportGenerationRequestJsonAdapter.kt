/*
 * Reads and writes ReportGenerationRequest as a JSON object with four required string keys.
 * fromJson collects each key into a nullable local, skipping unknown keys. After the object
 * closes, it builds the request or fails if any key is missing. toJson writes the four keys in a
 * fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReportGenerationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ReportGenerationRequest>() {
  /**
   * The position of each key in this list is the case number returned by selectName in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tipo_reporte", "fecha_inicio",
      "fecha_fin", "formato")

  /**
   * A single string adapter is shared by all four fields, because each one is a non-null String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tipoReporte")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ReportGenerationRequest").append(')') }

  override fun fromJson(reader: JsonReader): ReportGenerationRequest {
    // A local that is still null after the loop means the key never appeared, because a JSON null
    // for any key throws when it is read.
    var tipoReporte: String? = null
    var fechaInicio: String? = null
    var fechaFin: String? = null
    var formato: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A return of -1 means the key is not in options, and both its name and value are skipped so
      // that reading continues.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // tipo_reporte
          tipoReporte = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tipoReporte",
              "tipo_reporte", reader)
        }
        1 -> {
          // fecha_inicio
          fechaInicio = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fechaInicio",
              "fecha_inicio", reader)
        }
        2 -> {
          // fecha_fin
          fechaFin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fechaFin",
              "fecha_fin", reader)
        }
        3 -> {
          // formato
          formato = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("formato",
              "formato", reader)
        }
      }
    }
    reader.endObject()
    // The missing-key checks run in parameter order, so only the first absent key is reported.
    return ReportGenerationRequest(
        tipoReporte = tipoReporte ?: throw Util.missingProperty("tipoReporte", "tipo_reporte",
            reader),
        fechaInicio = fechaInicio ?: throw Util.missingProperty("fechaInicio", "fecha_inicio",
            reader),
        fechaFin = fechaFin ?: throw Util.missingProperty("fechaFin", "fecha_fin", reader),
        formato = formato ?: throw Util.missingProperty("formato", "formato", reader)
    )
  }

  override fun toJson(writer: JsonWriter, `value`: ReportGenerationRequest?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options list, whatever order they had in the
    // input.
    writer.beginObject()
    writer.name("tipo_reporte")
    stringAdapter.toJson(writer, `value`.tipoReporte)
    writer.name("fecha_inicio")
    stringAdapter.toJson(writer, `value`.fechaInicio)
    writer.name("fecha_fin")
    stringAdapter.toJson(writer, `value`.fechaFin)
    writer.name("formato")
    stringAdapter.toJson(writer, `value`.formato)
    writer.endObject()
  }
}
