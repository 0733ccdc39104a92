/*
 * Reads and writes RonConsejosResponse as a JSON object through Moshi, delegating the advice list
 * to a List<RonConsejoItem> adapter and the summary to a RonConsejosResumen adapter. fromJson
 * requires success and records in a bitmask which of the three optional keys appeared. It then
 * uses either the plain constructor or a cached defaults constructor found by reflection. toJson
 * writes all four names in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonConsejosResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RonConsejosResponse>() {

  /**
   * Indexes 0 to 3 here are the branch numbers in fromJson, so reordering them changes which field
   * each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "consejos", "resumen",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  /**
   * Types.newParameterizedType builds the type List<RonConsejoItem>, so each element is read with
   * the RonConsejoItem adapter.
   */
  private val nullableListOfRonConsejoItemAdapter: JsonAdapter<List<RonConsejoItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RonConsejoItem::class.java),
      emptySet(), "consejos")

  private val nullableRonConsejosResumenAdapter: JsonAdapter<RonConsejosResumen?> =
      moshi.adapter(RonConsejosResumen::class.java, emptySet(), "resumen")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<RonConsejosResponse>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RonConsejosResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): RonConsejosResponse {
    var success: Boolean? = null
    var consejos: List<RonConsejoItem>? = null
    var resumen: RonConsejosResumen? = null
    var message: String? = null
    // Bits 2, 4 and 8 track consejos, resumen and message; success has no bit because it is
    // required.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for success throws here; a missing key throws later through
          // missingProperty.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          consejos = nullableListOfRonConsejoItemAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          resumen = nullableRonConsejosResumenAdapter.fromJson(reader)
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
    // Example: with only success and consejos present, the mask is -1 and ~2 = 0xfffffffd. That
    // differs from 0xfffffff1, so resumen and message take their defaults through the reflective
    // constructor.
    if (mask0 == 0xfffffff1.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return RonConsejosResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        consejos = consejos,
        resumen = resumen,
        message = message
      )
    } else {
      @Suppress("DEPRECATION")
      var constructorRef = constructorRef
      if (constructorRef == null) {
        // List::class.java is the erased parameter type of consejos in the constructor signature.
        constructorRef =
            RonConsejosResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            List::class.java, RonConsejosResumen::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructorRef
      }
      // success is checked here as well, because the defaults branch also needs a non-null Boolean
      // for the primitive parameter.
      return constructorRef.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          consejos,
          resumen,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonConsejosResponse?) {
    // A null response is written by wrapping this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("consejos")
    nullableListOfRonConsejoItemAdapter.toJson(writer, value_.consejos)
    writer.name("resumen")
    nullableRonConsejosResumenAdapter.toJson(writer, value_.resumen)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
