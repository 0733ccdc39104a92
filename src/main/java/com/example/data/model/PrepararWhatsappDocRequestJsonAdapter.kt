/*
 * Maps PrepararWhatsappDocRequest to and from a JSON object with Moshi, using base_url and
 * actualizar_cola as the key names for baseUrl and actualizarCola. fromJson reads keys in any
 * order and decodes each through one of three shared child adapters. It clears a bit in mask0 for
 * each of the five properties found. After the object closes, the mask chooses between the direct
 * constructor and the cached reflective defaults constructor, which uses the mask to fill absent
 * properties with their declared defaults. toJson always writes all five keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [PrepararWhatsappDocRequest].
 */
@Suppress("DEPRECATION", "ArrayInDataClass", "UNCHECKED_CAST", "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class PrepararWhatsappDocRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PrepararWhatsappDocRequest>() {
  /**
   * Positions 0 to 4 here map to the when branches in fromJson, so reordering one requires
   * reordering the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tipo", "base_url", "telefono",
      "encolar", "actualizar_cola")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tipo")

  /**
   * Serves both baseUrl and telefono; likewise booleanAdapter serves both encolar and
   * actualizarCola.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "baseUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "encolar")

  @Volatile
  private var constructorRef: Constructor<PrepararWhatsappDocRequest>? = null

  /**
   * 48 = 21 prefix characters + 26 for the class name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PrepararWhatsappDocRequest").append(')') }

  override fun fromJson(reader: JsonReader): PrepararWhatsappDocRequest {
    var tipo: String? = null
    var baseUrl: String? = null
    var telefono: String? = null
    // These starting values are ignored unless the key is read, since the defaults constructor
    // replaces any property whose mask bit is still set.
    var encolar: Boolean? = false
    var actualizarCola: Boolean? = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // tipo is a non-null String, so a JSON null throws rather than falling back to its
          // default.
          tipo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tipo", "tipo",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          baseUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          telefono = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          encolar = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encolar",
              "encolar", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // The error names both the Kotlin property and the JSON key actualizar_cola.
          actualizarCola = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("actualizarCola", "actualizar_cola", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, so all five keys were present. For example,
    // a body with only telefono and encolar leaves bits 0, 1 and 4 set (0xfffffff3), so tipo,
    // baseUrl and actualizarCola take their defaults.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PrepararWhatsappDocRequest(
        tipo = tipo!!,
        baseUrl = baseUrl,
        telefono = telefono,
        encolar = encolar!!,
        actualizarCola = actualizarCola!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PrepararWhatsappDocRequest> =
          this.constructorRef ?: PrepararWhatsappDocRequest::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the parameter types given to getDeclaredConstructor: the five
      // properties, then the mask, then null for the marker.
      return localConstructor.newInstance(
          tipo,
          baseUrl,
          telefono,
          encolar,
          actualizarCola,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PrepararWhatsappDocRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is passed to the writer in the same order as options, including null and default
    // values.
    writer.beginObject()
    writer.name("tipo")
    stringAdapter.toJson(writer, value_.tipo)
    writer.name("base_url")
    nullableStringAdapter.toJson(writer, value_.baseUrl)
    writer.name("telefono")
    nullableStringAdapter.toJson(writer, value_.telefono)
    writer.name("encolar")
    booleanAdapter.toJson(writer, value_.encolar)
    writer.name("actualizar_cola")
    booleanAdapter.toJson(writer, value_.actualizarCola)
    writer.endObject()
  }
}
