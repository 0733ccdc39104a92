/*
 * Converts HojaPedidoSugerenciaResponse to and from JSON. fromJson matches each key against the
 * options table and hands the value to the delegate adapter for its type. It records which
 * parameters appeared by clearing bits in mask0, and that mask decides between the plain
 * constructor and the reflective defaults constructor. The reflective constructor is cached in
 * constructorRef. toJson writes the six keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [HojaPedidoSugerenciaResponse].
 */
@Suppress("UnusedReceiverParameter")
internal class HojaPedidoSugerenciaResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HojaPedidoSugerenciaResponse>() {
  /**
   * selectName returns a key's position in this list, so the when branches 0 to 5 in fromJson
   * depend on this order; reordering names would map values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "sugerencia_pz",
      "motivo", "ventas_30d", "pedidos_muestra", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  /**
   * Shared by sugerencia_pz and pedidos_muestra, since both are nullable Int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sugerenciaPz")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "motivo")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "ventas30d")

  /**
   * Volatile makes a constructor looked up on one thread visible to others; if two threads race,
   * each just repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<HojaPedidoSugerenciaResponse>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("HojaPedidoSugerenciaResponse").append(')') }

  override fun fromJson(reader: JsonReader): HojaPedidoSugerenciaResponse {
    var success: Boolean = false
    var sugerenciaPz: Int? = null
    var motivo: String? = null
    var ventas30d: Double? = null
    var pedidosMuestra: Int? = null
    var message: String? = null
    // All 32 bits start set, and bit i is cleared when parameter i is read. For example, JSON
    // holding only success and motivo leaves -1 and ~1 and ~4, which is 0xfffffffa.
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
          // An explicit JSON null for success throws here, while a missing success key keeps the
          // default false.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          sugerenciaPz = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          motivo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          ventas30d = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          pedidosMuestra = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 means the low six bits are all cleared, so every one of the six keys appeared and
    // no defaults are needed.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HojaPedidoSugerenciaResponse(
        success = success,
        sugerenciaPz = sugerenciaPz,
        motivo = motivo,
        ventas30d = ventas30d,
        pedidosMuestra = pedidosMuestra,
        message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (last parameter is DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HojaPedidoSugerenciaResponse> = this.constructorRef ?:
          HojaPedidoSugerenciaResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Int::class.javaObjectType, String::class.java, Double::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bits still set in mask0 tell the synthetic constructor which parameters to replace with
      // their declared defaults; with 0xfffffffa, everything except success and motivo becomes its
      // default. The trailing null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          success,
          sugerenciaPz,
          motivo,
          ventas30d,
          pedidosMuestra,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HojaPedidoSugerenciaResponse?) {
    // A null value is rejected outright; callers needing null output must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("sugerencia_pz")
    nullableIntAdapter.toJson(writer, value_.sugerenciaPz)
    writer.name("motivo")
    nullableStringAdapter.toJson(writer, value_.motivo)
    writer.name("ventas_30d")
    nullableDoubleAdapter.toJson(writer, value_.ventas30d)
    writer.name("pedidos_muestra")
    nullableIntAdapter.toJson(writer, value_.pedidosMuestra)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
