/*
 * Converts GenerarNumeroCotizacionResponse to and from JSON with Moshi, mapping numeroCotizacion
 * to the key numero_cotizacion. success is required and non-null, and it is reported as missing or
 * as unexpectedly null otherwise. The two optional strings clear mask bits when read. Both strings
 * share one String adapter, and fromJson uses the mask to choose between the plain constructor and
 * the cached reflected default-argument constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerarNumeroCotizacionResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenerarNumeroCotizacionResponse>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("success", "numero_cotizacion", "message")

  private val successAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "success")

  /**
   * numeroCotizacion and message are both nullable strings, so this single adapter reads and
   * writes each of them.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "numeroCotizacion")

  @Volatile
  private var cachedConstructor: Constructor<GenerarNumeroCotizacionResponse>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("GenerarNumeroCotizacionResponse").append(')')
      }

  override fun fromJson(reader: JsonReader): GenerarNumeroCotizacionResponse {
    var success: Boolean? = null
    var numeroCotizacion: String? = null
    var message: String? = null
    // Bit 0 is never cleared because success has no default, and bits 1 and 2 track
    // numeroCotizacion and message.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For success, an absent value is caught after the loop by missingProperty, while a JSON
        // null fails here at once.
        0 -> {
          // success
          success = successAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success",
              reader)
        }
        1 -> {
          // numeroCotizacion
          numeroCotizacion = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // message
          message = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, so both strings were present. For example, JSON
    // with only success keeps the mask at -1, so the defaults give null for both strings.
    if (mask0 == 0xfffffff9.toInt()) {
      return GenerarNumeroCotizacionResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        numeroCotizacion = numeroCotizacion,
        message = message
      )
    } else {
      val localConstructor: Constructor<GenerarNumeroCotizacionResponse> = this.cachedConstructor
          ?: GenerarNumeroCotizacionResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      return localConstructor.newInstance(
        success ?: throw Util.missingProperty("success", "success", reader),
        numeroCotizacion,
        message,
        mask0,
        null
      )
    }
  }

  /**
   * A null value throws, so callers that need null output must wrap this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: GenerarNumeroCotizacionResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    successAdapter.toJson(writer, value.success)
    writer.name("numero_cotizacion")
    stringAdapter.toJson(writer, value.numeroCotizacion)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
