/*
 * Converts RonAvisoResponse to and from a JSON object through Moshi with one boolean adapter and
 * one nullable string adapter that both text fields share. fromJson requires success and records
 * in a bitmask which of corto and completo it read. It calls the direct constructor only when both
 * were read, and otherwise the reflective default-argument constructor cached in constructorRef.
 * toJson writes all three keys and throws on a null value.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonAvisoResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RonAvisoResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "corto", "completo")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  /**
   * Serves both corto and completo, even though it is requested under the name corto.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "corto")

  @Volatile
  private var constructorRef: Constructor<RonAvisoResponse>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RonAvisoResponse").append(')') }

  override fun fromJson(reader: JsonReader): RonAvisoResponse {
    var success: Boolean? = null
    var corto: String? = null
    var completo: String? = null
    // Bit 1 is cleared when corto is read and bit 2 when completo is read; bit 0, for success, is
    // never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for success throws at once; an absent success throws later through
          // missingProperty.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          corto = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          completo = nullableStringAdapter.fromJson(reader)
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
    // Reading both optional keys gives 0xfffffff9; with only corto read the mask is 0xfffffffd,
    // bit 2 stays set, and the reflective constructor gives completo its default.
    if (mask0 == 0xfffffff9.toInt()) {
      return RonAvisoResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        corto = corto,
        completo = completo
      )
    } else {
      val localConstructor: Constructor<RonAvisoResponse> = this.constructorRef ?:
          RonAvisoResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          corto,
          completo,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonAvisoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("corto")
    nullableStringAdapter.toJson(writer, value_.corto)
    writer.name("completo")
    nullableStringAdapter.toJson(writer, value_.completo)
    writer.endObject()
  }
}
