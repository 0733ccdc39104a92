/*
 * Converts MovilLoginUsuarioInfo to and from a JSON object with the keys id, username, nombre, rol
 * and rol_app. fromJson reads keys in any order and records in a bit mask which of the five keys
 * appeared. When all five appeared it calls the plain constructor. Otherwise it calls Kotlin's
 * default-argument constructor, found by reflection and cached in constructorRef, which fills the
 * absent values from their declared defaults. toJson always writes all five keys, including nulls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MovilLoginUsuarioInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MovilLoginUsuarioInfo>() {
  /**
   * selectName returns a key's index in this list, so the order here fixes the branch numbers used
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "username", "nombre",
      "rol", "rol_app")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "username")

  /**
   * Set after the first reflective lookup; Volatile makes it visible across threads, and a race
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MovilLoginUsuarioInfo>? = null

  /**
   * The capacity 43 is the exact length: 21 for the prefix, 21 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("MovilLoginUsuarioInfo").append(')') }

  override fun fromJson(reader: JsonReader): MovilLoginUsuarioInfo {
    var id: Int? = 0
    var username: String? = null
    var nombre: String? = null
    var rol: String? = null
    var rolApp: String? = null
    // All bits start set and each key read clears its own bit (id is bit 0 through rol_app bit 4),
    // so bits still set mark parameters that need their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id was declared non-null, so fail
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          username = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          nombre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          rol = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          rolApp = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has bits 0 to 4 cleared, meaning every key was read. For example, JSON with only
    // id and username leaves 0xfffffffc, so the reflective path below is taken.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MovilLoginUsuarioInfo(
        id = id!!,
        username = username,
        nombre = nombre,
        rol = rol,
        rolApp = rolApp
      )
    }
    // The synthetic constructor takes the five values, the mask and a marker; a set mask bit makes
    // it ignore the value passed for that parameter and use the default instead.
    val localConstructor: Constructor<MovilLoginUsuarioInfo> =
        this.constructorRef ?: MovilLoginUsuarioInfo::class.java.getDeclaredConstructor(Int::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
    id,
        username,
        nombre,
        rol,
        rolApp,
        mask0,
        null
    )
  }

  /**
   * A null value is rejected rather than written as JSON null; wrapping with nullSafe() handles
   * nullable values.
   */
  override fun toJson(writer: JsonWriter, value_: MovilLoginUsuarioInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value_.nombre)
    writer.name("rol")
    nullableStringAdapter.toJson(writer, value_.rol)
    writer.name("rol_app")
    nullableStringAdapter.toJson(writer, value_.rolApp)
    writer.endObject()
  }
}
