/*
 * Converts RonPreguntaResponse to and from JSON with Moshi, mapping the key "sin_coincidencia" to
 * sinCoincidencia. fromJson reads keys in any order, skips unknown ones, and records in a bitmask
 * which defaulted fields appeared. It then builds the result either directly or through the
 * reflective defaults constructor. toJson writes every field back under its JSON name.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RonPreguntaResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RonPreguntaResponse>() {
  /**
   * selectName returns an index into this list, so the when branches in fromJson depend on this
   * order: 0 is success and 4 is message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "texto", "categoria",
      "sin_coincidencia", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "texto")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "sinCoincidencia")

  /**
   * Filled on the first reflective lookup and reused afterwards; Volatile makes the cached value
   * visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<RonPreguntaResponse>? = null

  /**
   * Capacity 41 is the exact length of "GeneratedJsonAdapter(RonPreguntaResponse)".
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RonPreguntaResponse").append(')') }

  public override fun fromJson(reader: JsonReader): RonPreguntaResponse {
    var success: Boolean? = null
    var texto: String? = null
    var categoria: String? = null
    var sinCoincidencia: Boolean? = null
    var message: String? = null
    // Starts with every bit set. Bits 1 to 4 stand for texto, categoria, sinCoincidencia and
    // message, and each is cleared when its key is read, even if the value is JSON null. Bit 0
    // belongs to success, which has no default and is never cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for success fails here, while a missing success key fails later, at
        // construction.
        0 -> {
          // success
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          // texto
          texto = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // categoria
          categoria = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          // sin_coincidencia
          sinCoincidencia = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // message
          message = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 means bits 1 to 4 are all cleared. For {"success":true,"texto":"hola"} the mask
    // is 0xfffffffd, so bits 2 to 4 stay set and the else branch runs.
    if (mask == 0xffffffe1.toInt()) {
      // All parameters with reflection-compatible argument order are set, call the
      // constructor without default parameters
      return RonPreguntaResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          texto = texto,
          categoria = categoria,
          sinCoincidencia = sinCoincidencia,
          message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, and omit arguments for any
      // parameters with platform type defaults
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          RonPreguntaResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Each set bit in mask makes the defaults constructor use that parameter's declared default;
      // the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          texto,
          categoria,
          sinCoincidencia,
          message,
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RonPreguntaResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("texto")
    nullableStringAdapter.toJson(writer, value_.texto)
    writer.name("categoria")
    nullableStringAdapter.toJson(writer, value_.categoria)
    writer.name("sin_coincidencia")
    nullableBooleanAdapter.toJson(writer, value_.sinCoincidencia)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
