/*
 * Reads and writes PedidosListResponse as a JSON object with Moshi. fromJson walks the keys with
 * selectName and decodes each value through the adapter for its type. mask0 records which
 * defaulted properties appeared. Once the object ends, it calls either the constructor or the
 * cached reflective defaults constructor. success has no mask bit, so a missing success throws in
 * both branches. toJson emits success, data and message in that order.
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
 * JsonAdapter for [PedidosListResponse].
 */
@Suppress("DEPRECATION", "ArrayInDataClass", "UNCHECKED_CAST", "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class PedidosListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PedidosListResponse>() {
  /**
   * The index order here must stay in step with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableListOfPedidoProveedorAdapter: JsonAdapter<List<PedidoProveedor>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PedidoProveedor::class.java),
      emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Cached after the first reflective lookup so later partial objects skip getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<PedidosListResponse>? = null

  /**
   * 41 = 21 prefix characters + 19 for the class name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PedidosListResponse").append(')') }

  override fun fromJson(reader: JsonReader): PedidosListResponse {
    // Starts as null, unlike a defaulted property, so a missing key can be detected after the
    // loop.
    var success: Boolean? = null
    var `data`: List<PedidoProveedor>? = null
    var message: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No mask bit is cleared here, because success is required and has no default to fall back
        // on.
        0 -> {
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          `data` = nullableListOfPedidoProveedorAdapter.fromJson(reader)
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
    // 0xfffffff9 has only bits 1 and 2 cleared, so it holds when data and message were both
    // present; bit 0 is never touched. If data is missing, the mask stays 0xfffffffb and the
    // defaults constructor supplies the default for data.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PedidosListResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        data = `data`,
        message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PedidosListResponse> =
          this.constructorRef ?:
          PedidosListResponse::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The success check is repeated here, so a missing success throws missingProperty before the
      // constructor is invoked.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          `data`,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PedidosListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    nullableListOfPedidoProveedorAdapter.toJson(writer, value_.data)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
