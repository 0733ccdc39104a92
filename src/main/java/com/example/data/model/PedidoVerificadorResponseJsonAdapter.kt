/*
 * Converts between JSON objects and PedidoVerificadorResponse with Moshi. fromJson matches each
 * key against options and decodes its value with the child adapter built in the constructor. It
 * clears one bit of mask0 for each property it sees. After the object closes, the mask picks
 * between the plain constructor and a cached reflective call to the Kotlin defaults constructor.
 * toJson writes the three properties back under the same names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [PedidoVerificadorResponse].
 */
@Suppress("DEPRECATION", "ArrayInDataClass", "UNCHECKED_CAST", "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class PedidoVerificadorResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PedidoVerificadorResponse>() {
  /**
   * selectName returns a name's index in this list, so the order here must match branches 0, 1 and
   * 2 in fromJson; names not in the list yield -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "cotizaciones",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableListOfPedidoVerificadorItemAdapter:
      JsonAdapter<List<PedidoVerificadorItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PedidoVerificadorItem::class.java),
      emptySet(), "cotizaciones")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<PedidoVerificadorResponse>? = null

  /**
   * Capacity 47 is the exact length: 21 characters of prefix, 25 of class name and one closing
   * parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PedidoVerificadorResponse").append(')') }

  override fun fromJson(reader: JsonReader): PedidoVerificadorResponse {
    // Starts as false rather than null, but this value reaches the object only when the key was
    // read, since a set bit 0 makes the defaults constructor ignore it.
    var success: Boolean? = false
    var cotizaciones: List<PedidoVerificadorItem>? = null
    var message: String? = null
    // All 32 bits start set; bits 0, 1 and 2 track success, cotizaciones and message, and a bit
    // stays set while its property is absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for success throws instead of falling back to the default, because the
          // property is a non-null Boolean.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit JSON null is stored and still clears bit 1, so it overrides whatever
          // default the class declares.
          cotizaciones = nullableListOfPedidoVerificadorItemAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffff8 is -1 with the low three bits cleared, so every property was present. For
    // example, an object with only success and message leaves 0xfffffffa, so the reflective branch
    // runs and bit 1 makes the constructor use the default for cotizaciones.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PedidoVerificadorResponse(
        success = success!!,
        cotizaciones = cotizaciones,
        message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PedidoVerificadorResponse> =
          this.constructorRef ?:
          PedidoVerificadorResponse::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that only the synthetic constructor declares,
      // and mask0 is passed as the int it expects.
      return localConstructor.newInstance(
          success,
          cotizaciones,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PedidoVerificadorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All three names are written in a fixed order whichever keys were present when reading, each
    // value going through the same child adapter used by fromJson.
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("cotizaciones")
    nullableListOfPedidoVerificadorItemAdapter.toJson(writer, value_.cotizaciones)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
