/*
 * Converts HojaPedidoAlertaResponse to and from JSON with Moshi, mapping snake_case keys such as
 * stock_minimo to the Kotlin properties. fromJson gathers each matched key into a local, skips
 * unknown keys, then builds the object. toJson writes all nine keys in a fixed order. The boolean,
 * string, double and HojaPedidoUltimoPedido adapters come from the given Moshi instance and are
 * reused on every call.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HojaPedidoAlertaResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HojaPedidoAlertaResponse>() {
  /**
   * selectName returns a name's position in this list, so the order here must match the when
   * branches in fromJson; reordering one without the other puts values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "advertir", "mensaje",
      "stock", "stock_minimo", "stock_bajo", "ya_pedido", "ultimo_pedido", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "mensaje")

  /**
   * The boxed Double type lets this adapter yield null for stock and stockMinimo.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "stock")

  private val nullableHojaPedidoUltimoPedidoAdapter: JsonAdapter<HojaPedidoUltimoPedido?> =
      moshi.adapter(HojaPedidoUltimoPedido::class.java, emptySet(), "ultimoPedido")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("HojaPedidoAlertaResponse").append(')') }

  override fun fromJson(reader: JsonReader): HojaPedidoAlertaResponse {
    // Locals start as null so a missing key stays distinguishable until the defaults are applied
    // below.
    var success: Boolean? = null
    var advertir: Boolean? = null
    var mensaje: String? = null
    var stock: Double? = null
    var stockMinimo: Double? = null
    var stockBajo: Boolean? = null
    var yaPedido: Boolean? = null
    var ultimoPedido: HojaPedidoUltimoPedido? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any Boolean field fails here with unexpectedNull, naming both the
        // property and the key, instead of defaulting to false.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        1 -> advertir = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("advertir",
            "advertir", reader)
        2 -> mensaje = nullableStringAdapter.fromJson(reader)
        3 -> stock = nullableDoubleAdapter.fromJson(reader)
        4 -> stockMinimo = nullableDoubleAdapter.fromJson(reader)
        5 -> stockBajo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stockBajo",
            "stock_bajo", reader)
        6 -> yaPedido = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("yaPedido",
            "ya_pedido", reader)
        7 -> ultimoPedido = nullableHojaPedidoUltimoPedidoAdapter.fromJson(reader)
        8 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming the value keeps the reader on the next name; for
          // {"extra":[1,2],"success":true} the array is skipped and success is still read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent booleans become false, matching the data class defaults, and absent nullable fields
    // stay null.
    return HojaPedidoAlertaResponse(
        success = success ?: false,
        advertir = advertir ?: false,
        mensaje = mensaje,
        stock = stock,
        stockMinimo = stockMinimo,
        stockBajo = stockBajo ?: false,
        yaPedido = yaPedido ?: false,
        ultimoPedido = ultimoPedido,
        message = message,
    )
  }

  override fun toJson(writer: JsonWriter, value_: HojaPedidoAlertaResponse?) {
    // Callers that need to write null must wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("advertir")
    booleanAdapter.toJson(writer, value_.advertir)
    writer.name("mensaje")
    nullableStringAdapter.toJson(writer, value_.mensaje)
    writer.name("stock")
    nullableDoubleAdapter.toJson(writer, value_.stock)
    writer.name("stock_minimo")
    nullableDoubleAdapter.toJson(writer, value_.stockMinimo)
    writer.name("stock_bajo")
    booleanAdapter.toJson(writer, value_.stockBajo)
    writer.name("ya_pedido")
    booleanAdapter.toJson(writer, value_.yaPedido)
    writer.name("ultimo_pedido")
    // Null fields are still handed to their adapters, so whether the key is written depends on the
    // writer's serializeNulls setting.
    nullableHojaPedidoUltimoPedidoAdapter.toJson(writer, value_.ultimoPedido)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
