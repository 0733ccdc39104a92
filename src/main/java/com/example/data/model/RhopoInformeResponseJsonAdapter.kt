/*
 * Converts RhopoInformeResponse to and from a JSON object through Moshi, passing each property to
 * a boolean, string or Map<String, Any> adapter. fromJson walks the object once, throws if success
 * is null or absent, and tracks in mask0 which optional keys appeared to choose between the plain
 * constructor and the cached reflective default-argument constructor. toJson writes all four keys
 * in declaration order and rejects a null value.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RhopoInformeResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RhopoInformeResponse>() {
  /**
   * Indexes 0 to 3 here match the when branches in fromJson, and each index is also the bit that
   * parameter uses in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "texto", "informe",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "texto")

  /**
   * Built from a parameterized Map type, so JSON values inside informe come back as Moshi's
   * generic maps, lists, strings, numbers and booleans.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "informe")

  @Volatile
  private var constructorRef: Constructor<RhopoInformeResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RhopoInformeResponse").append(')') }

  override fun fromJson(reader: JsonReader): RhopoInformeResponse {
    var success: Boolean? = null
    var texto: String? = null
    var informe: Map<String, Any>? = null
    var message: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for success throws here; success never touches mask0 because it
          // has no default.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          texto = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          informe = nullableMapOfStringAnyAdapter.fromJson(reader)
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
    // Reading all three optional keys clears bits 1 to 3 and gives 0xfffffff1; bit 0 stays set
    // because success never clears it, and a missing success throws in either branch.
    if (mask0 == 0xfffffff1.toInt()) {
      return RhopoInformeResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        texto = texto,
        informe = informe,
        message = message
      )
    } else {
      // Reached when an optional key was absent; for example, reading only success and texto gives
      // 0xfffffffd, which leaves the bits for informe and message set, so the constructor applies
      // their defaults.
      val localConstructor: Constructor<RhopoInformeResponse> = this.constructorRef ?:
          RhopoInformeResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, Map::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          texto,
          informe,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RhopoInformeResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("texto")
    nullableStringAdapter.toJson(writer, value_.texto)
    writer.name("informe")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.informe)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
