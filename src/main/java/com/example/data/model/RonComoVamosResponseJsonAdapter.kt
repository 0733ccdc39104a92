/*
 * Reads and writes RonComoVamosResponse as a JSON object with four keys through Moshi. fromJson
 * collects values into locals and records in a bitmask which optional keys appeared. It then calls
 * the plain constructor when all of them appeared; otherwise it uses a cached defaults
 * constructor, found by reflection, so absent keys take their declared defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonComoVamosResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RonComoVamosResponse>() {

  /**
   * Option indexes 0 to 3 must stay in this order, because the when branches and mask bits in
   * fromJson are keyed to them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "texto", "data",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "texto")

  private val nullableRonSnapshotDataAdapter: JsonAdapter<RonSnapshotData?> =
      moshi.adapter(RonSnapshotData::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<RonComoVamosResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RonComoVamosResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): RonComoVamosResponse {
    var success: Boolean? = null
    var texto: String? = null
    var data: RonSnapshotData? = null
    var message: String? = null
    // All bits start set, and each optional key that is read clears its bit (texto 2, data 4,
    // message 8). A bit that is still set later tells the defaults constructor to use that
    // parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // success is never masked: an explicit JSON null throws here, and an absent key throws
          // after the loop.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          texto = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          data = nullableRonSnapshotDataAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with texto, data and message all present, the mask is -1 and ~14 = 0xfffffff1, so
    // the plain constructor runs; with only texto present, the mask is 0xfffffffd and the
    // reflective branch runs.
    if (mask0 == 0xfffffff1.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return RonComoVamosResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        texto = texto,
        data = data,
        message = message
      )
    } else {
      @Suppress("DEPRECATION")
      var constructorRef = constructorRef
      // The constructor is looked up on first need and kept in the volatile field, so later reads
      // skip the reflective lookup.
      if (constructorRef == null) {
        constructorRef =
            RonComoVamosResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            String::class.java, RonSnapshotData::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructorRef
      }
      // Arguments follow the declared parameters, then the mask and a null marker; parameters
      // whose mask bit is still set receive their defaults rather than the null locals.
      return constructorRef.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          texto,
          data,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonComoVamosResponse?) {
    // Null values are written by wrapping this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("texto")
    nullableStringAdapter.toJson(writer, value_.texto)
    writer.name("data")
    nullableRonSnapshotDataAdapter.toJson(writer, value_.data)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
