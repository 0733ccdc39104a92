/*
 * Reads and writes RonGastosAnalisisResponse as a JSON object with keys success, analisis, mejoras
 * and message, passing each value to a nested adapter obtained from Moshi. fromJson gathers the
 * fields into locals while mask0 records which optional keys appeared. It then calls the plain
 * constructor if all three did, and otherwise a cached reflective defaults constructor. toJson
 * writes the four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonGastosAnalisisResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<RonGastosAnalisisResponse>() {

  /**
   * The order here fixes the indices that selectName returns below; an unknown key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "analisis", "mejoras",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

  private val nullableRonGastosAnalisisAdapter: JsonAdapter<RonGastosAnalisis?> =
      moshi.adapter(RonGastosAnalisis::class.java, emptySet(), "analisis")

  private val nullableListOfRonMejoraGastoAdapter: JsonAdapter<List<RonMejoraGasto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RonMejoraGasto::class.java),
      emptySet(), "mejoras")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * This is looked up on the first read that lacks an optional key and reused afterwards;
   * concurrent first reads may each store it, and all find the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<RonGastosAnalisisResponse>? = null

  override fun toString(): String {
    return buildString(47) {
      append("GeneratedJsonAdapter(").append("RonGastosAnalisisResponse").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): RonGastosAnalisisResponse {
    var success: Boolean? = null
    var analisis: RonGastosAnalisis? = null
    var mejoras: List<RonMejoraGasto>? = null
    var message: String? = null
    // Bit i marks parameter i as unread; reading analisis, mejoras or message clears bit 1, 2 or
    // 3, while bit 0 for success is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for success throws at once; in any branch, a repeated key overwrites the
          // earlier value.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          analisis = nullableRonGastosAnalisisAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          mejoras = nullableListOfRonMejoraGastoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with all optional keys read, the mask is 0xfffffff1; with only analisis read, it is
    // 0xfffffffd, and the still-set bits 2 and 3 make the defaults constructor use the declared
    // defaults for mejoras and message.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RonGastosAnalisisResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        analisis = analisis,
        mejoras = mejoras,
        message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RonGastosAnalisisResponse> =
          this.constructorRef ?:
          RonGastosAnalisisResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          RonGastosAnalisis::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A missing success key throws before construction; the final null fills the marker
      // parameter.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          analisis,
          mejoras,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonGastosAnalisisResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("analisis")
    nullableRonGastosAnalisisAdapter.toJson(writer, value_.analisis)
    writer.name("mejoras")
    nullableListOfRonMejoraGastoAdapter.toJson(writer, value_.mejoras)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
