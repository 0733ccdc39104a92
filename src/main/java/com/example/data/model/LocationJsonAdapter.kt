/*
 * Converts Location to and from a JSON object with the keys "id" and "nombre". fromJson clears
 * mask bit 0 when "id" is read. If "id" is absent, it builds the object through a cached defaults
 * constructor found by reflection. A missing or null "nombre" always throws. toJson writes both
 * keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LocationJsonAdapter(moshi: Moshi) : JsonAdapter<Location>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre")

  /**
   * Takes the boxed Integer type so a JSON null for "id" reads as null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nombre")

  /**
   * Cached after the first reflective lookup, so later calls without "id" skip
   * getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<Location>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Location").append(')') }

  override fun fromJson(reader: JsonReader): Location {
    var id: Int? = null
    var nombre: String? = null
    // Bit 0 tracks "id". For example, -1 and 0xfffffffe leaves 0xfffffffe, which is what the check
    // after the loop tests for.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears the bit, so it gives id = null through the direct
          // constructor.
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // nombre was declared non-nullable, make sure it wasn't null
          nombre = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nombre", "nombre",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when "id" was present. Otherwise mask0 is -1 and the defaults constructor
    // supplies id's default of null.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Location(
        id = id,
        nombre = nombre ?: throw Util.missingProperty("nombre", "nombre", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Location> = this.constructorRef ?:
          Location::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The arguments follow the lookup's parameter order: id, nombre, the mask, and then null for
      // the marker.
      return localConstructor.newInstance(
          id,
          nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Location?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("nombre")
    stringAdapter.toJson(writer, value_.nombre)
    writer.endObject()
  }
}
