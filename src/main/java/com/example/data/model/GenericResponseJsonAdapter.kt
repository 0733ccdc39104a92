/*
 * Reads and writes GenericResponse as a JSON object with keys success, message and producto_id.
 * fromJson clears bit 1 of mask0 when message is read and bit 2 when producto_id is read. It uses
 * the primary constructor when both keys appear, and otherwise calls the cached default-arguments
 * constructor so that absent keys take their declared defaults. toJson writes all three keys in a
 * fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @see GenericResponse
 */
public class GenericResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GenericResponse>() {
  /**
   * Indices 0, 1 and 2 here select the matching branches in fromJson, and -1 means an unknown key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message",
      "producto_id")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * The boxed Int adapter lets producto_id be null or absent.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "productoId")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GenericResponse").append(')') }

  public override fun fromJson(reader: JsonReader): GenericResponse {
    var success: Boolean? = null
    var message: String? = null
    var productoId: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // success is required: a JSON null throws here, and an absent key throws when the object
        // is built.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          productoId = nullableIntAdapter.fromJson(reader)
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
    // 0xfffffff9 has bits 1 and 2 clear. With only success present, mask0 stays -1 and the
    // reflective path runs.
    if (mask0 == 0xfffffff9.toInt()) {
      return GenericResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          message = message,
          productoId = productoId
      )
    } else {
      // Looks up the constructor taking Boolean, String, Int, the Int mask and the marker, and
      // caches it in constructorRef for later calls.
      val localConstructor: Constructor<GenericResponse> = this.constructorRef ?:
          GenericResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With mask -1, both message and productoId take their defaults. Bit 0 belongs to success,
      // which has no default, so the value that was read is used.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          message,
          productoId,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: GenericResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("producto_id")
    nullableIntAdapter.toJson(writer, value_.productoId)
    writer.endObject()
  }

  /**
   * Stays null until the first object lacking an optional key is read.
   */
  @Volatile
  private var constructorRef: Constructor<GenericResponse>? = null
}
