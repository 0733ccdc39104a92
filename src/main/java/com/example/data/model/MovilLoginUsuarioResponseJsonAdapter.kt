/*
 * Converts MovilLoginUsuarioResponse to and from JSON, handing the nested usuario and modulos
 * values to the adapters Moshi supplies for those types. fromJson tracks the optional keys it
 * reads in a bit mask. If usuario, message and modulos all appeared, it builds the response
 * directly; otherwise it uses the reflected default-argument constructor. success has no default,
 * so its absence throws missingProperty on both paths. toJson writes all four keys, including
 * nulls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MovilLoginUsuarioResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MovilLoginUsuarioResponse>() {
  /**
   * The list order fixes the indices that selectName returns to the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "usuario", "message",
      "modulos")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  /**
   * Nested objects go through the adapter Moshi resolves for the type, so a usuario object follows
   * that type's own rules for missing and null keys.
   */
  private val nullableMovilLoginUsuarioInfoAdapter: JsonAdapter<MovilLoginUsuarioInfo?> =
      moshi.adapter(MovilLoginUsuarioInfo::class.java, emptySet(), "usuario")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val nullableMovilModulosAdapter: JsonAdapter<MovilModulos?> =
      moshi.adapter(MovilModulos::class.java, emptySet(), "modulos")

  /**
   * Cached after the first reflective lookup; a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MovilLoginUsuarioResponse>? = null

  /**
   * 47 is the exact length: 21 for the prefix, 25 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("MovilLoginUsuarioResponse").append(')') }

  override fun fromJson(reader: JsonReader): MovilLoginUsuarioResponse {
    var success: Boolean? = null
    var usuario: MovilLoginUsuarioInfo? = null
    var message: String? = null
    var modulos: MovilModulos? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // This branch leaves bit 0 set because success has no default; whether it is present is
        // checked later by the null test instead.
        0 -> {
          // success was declared non-null, so fail
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          usuario = nullableMovilLoginUsuarioInfoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          modulos = nullableMovilModulosAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 means bits 1 to 3 are cleared, so all three optional keys were read. For example,
    // only success and message gives 0xfffffffb, and the reflective path then fills usuario and
    // modulos with their null defaults.
    if (mask0 == 0xfffffff1.toInt()) {
      return MovilLoginUsuarioResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        usuario = usuario,
        message = message,
        modulos = modulos
      )
    }
    // Bit 0 stays set in the mask passed here, but the synthetic constructor only consults bits of
    // parameters that have defaults, so success is taken as given.
    val localConstructor: Constructor<MovilLoginUsuarioResponse> =
        this.constructorRef ?: MovilLoginUsuarioResponse::class.java.getDeclaredConstructor(Boolean::class.java,
        MovilLoginUsuarioInfo::class.java, String::class.java, MovilModulos::class.java,
        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
    success ?: throw Util.missingProperty("success", "success", reader),
        usuario,
        message,
        modulos,
        mask0,
        null
    )
  }

  /**
   * A null value is rejected rather than written as JSON null; nullSafe() is needed for that.
   */
  override fun toJson(writer: JsonWriter, value_: MovilLoginUsuarioResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("usuario")
    nullableMovilLoginUsuarioInfoAdapter.toJson(writer, value_.usuario)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("modulos")
    nullableMovilModulosAdapter.toJson(writer, value_.modulos)
    writer.endObject()
  }
}
