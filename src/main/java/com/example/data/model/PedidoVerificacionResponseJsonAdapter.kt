/*
 * Converts PedidoVerificacionResponse to and from a JSON object with keys success, pedido, message
 * and estado, reading each value through a per-type adapter taken from Moshi at construction.
 * fromJson tracks which keys appeared in a bit mask. If every key appeared it calls the
 * constructor directly; otherwise it calls the defaults constructor found by reflection, so absent
 * properties get their declared defaults. toJson writes all four names in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PedidoVerificacionResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PedidoVerificacionResponse>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so reordering
   * these names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "pedido", "message", "estado")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val nullablePedidoVerificacionDetalleAdapter:
      JsonAdapter<PedidoVerificacionDetalle?> = moshi.adapter(PedidoVerificacionDetalle::class.java,
      emptySet(), "pedido")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Filled lazily on the first partial payload; concurrent first calls may each look the
   * constructor up, and whichever result is stored works the same.
   */
  @Volatile
  private var constructorRef: Constructor<PedidoVerificacionResponse>? = null

  /**
   * The capacity 48 is 21 characters for the prefix, 26 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PedidoVerificacionResponse").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): PedidoVerificacionResponse {
    reader.beginObject()
    var success: Boolean? = false
    var pedido: PedidoVerificacionDetalle? = null
    var message: String? = null
    var estado: String? = null
    // Bit i set means parameter i was not seen; each key read clears its bit, and a repeated key
    // overwrites the value without changing the mask again.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for success throws, whereas the other three keys store a JSON null as an
          // explicit null instead of falling back to their defaults.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          pedido = nullablePedidoVerificacionDetalleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          estado = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // Example: a payload with only success and message leaves the mask at 0xfffffffa, so bits 1
    // and 3 send it down the reflective path.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PedidoVerificacionResponse(
        success = success!!,
        pedido = pedido,
        message = message,
        estado = estado
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PedidoVerificacionResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, PedidoVerificacionDetalle::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the defaults constructor which arguments to replace with defaults; the
      // trailing null fills its marker parameter.
      localConstructor.newInstance(success, pedido, message, estado, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: PedidoVerificacionResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("pedido")
    nullablePedidoVerificacionDetalleAdapter.toJson(writer, value_.pedido)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("estado")
    nullableStringAdapter.toJson(writer, value_.estado)
    writer.endObject()
  }
}
