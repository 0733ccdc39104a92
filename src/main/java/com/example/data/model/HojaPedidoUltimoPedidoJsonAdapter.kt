/*
 * Converts HojaPedidoUltimoPedido to and from JSON. fromJson reads fecha, proveedor and cantidad,
 * tracking which keys appeared in mask0. A full set goes to the normal constructor; otherwise a
 * cached reflective defaults constructor fills in the missing ones. toJson writes all three keys
 * in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [HojaPedidoUltimoPedido].
 */
@Suppress("UnusedReceiverParameter")
internal class HojaPedidoUltimoPedidoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HojaPedidoUltimoPedido>() {
  /**
   * Positions here are the indices selectName returns, matching when branches 0, 1 and 2 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fecha", "proveedor", "cantidad")

  /**
   * Used for both fecha and proveedor.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fecha")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "cantidad")

  @Volatile
  private var constructorRef: Constructor<HojaPedidoUltimoPedido>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("HojaPedidoUltimoPedido").append(')') }

  override fun fromJson(reader: JsonReader): HojaPedidoUltimoPedido {
    var fecha: String? = null
    var proveedor: String? = null
    var cantidad: Double? = null
    // Only the low three bits are meaningful. For example, reading only cantidad clears bit 2 and
    // leaves 0xfffffffb.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          fecha = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          proveedor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          cantidad = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared, so all three keys were present.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HojaPedidoUltimoPedido(
        fecha = fecha,
        proveedor = proveedor,
        cantidad = cantidad
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (last parameter is DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HojaPedidoUltimoPedido> = this.constructorRef ?:
          HojaPedidoUltimoPedido::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Double::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bits still set mark parameters that take their declared null default; with 0xfffffffb,
      // fecha and proveedor are defaulted. The final null is the DefaultConstructorMarker
      // argument.
      return localConstructor.newInstance(
          fecha,
          proveedor,
          cantidad,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HojaPedidoUltimoPedido?) {
    // A null value throws instead of writing JSON null; wrapping with nullSafe() handles nullable
    // values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fecha")
    nullableStringAdapter.toJson(writer, value_.fecha)
    writer.name("proveedor")
    nullableStringAdapter.toJson(writer, value_.proveedor)
    writer.name("cantidad")
    nullableDoubleAdapter.toJson(writer, value_.cantidad)
    writer.endObject()
  }
}
