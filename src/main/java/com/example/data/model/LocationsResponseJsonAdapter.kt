/*
 * Converts LocationsResponse to and from a JSON object with the keys "success" and "ubicaciones".
 * fromJson scans keys in any order, skips unknown ones, and tracks the presence of "ubicaciones"
 * in bit 1 of a mask. It then calls the constructor directly or through a defaults constructor
 * found by reflection and cached in constructorRef. toJson writes both keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LocationsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LocationsResponse>() {
  /**
   * Index 0 is "success" and index 1 is "ubicaciones", and the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "ubicaciones")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "ubicaciones")

  @Volatile
  private var constructorRef: Constructor<LocationsResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("LocationsResponse").append(')') }

  override fun fromJson(reader: JsonReader): LocationsResponse {
    var success: Boolean? = null
    var ubicaciones: List<String>? = null
    // Tracks the defaulted parameter "ubicaciones" in bit 1. While that bit stays set, the
    // constructor's default of null is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // success was declared non-nullable, make sure it wasn't null
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          ubicaciones = nullableListOfStringAdapter.fromJson(reader)
          // -1 and 0xfffffffd is 0xfffffffd, so the direct constructor is chosen after the loop.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, including any nested objects, are consumed so the
          // loop stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"success":true} leaves mask0 at -1. That fails this test, and the else branch
    // builds the object with ubicaciones = null.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LocationsResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        ubicaciones = ubicaciones
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<LocationsResponse> = this.constructorRef ?:
          LocationsResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Arguments must match the getDeclaredConstructor types above: Boolean, List, the int mask,
      // and then the marker passed as null.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          ubicaciones,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LocationsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("ubicaciones")
    nullableListOfStringAdapter.toJson(writer, value_.ubicaciones)
    writer.endObject()
  }
}
