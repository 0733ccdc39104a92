/*
 * Converts ConfirmarRecepcionRequest to and from a JSON object with snake_case keys, using
 * per-field Moshi adapters built once when the adapter is created. fromJson reads keys in any
 * order and skips unknown ones. It records in a bit mask which defaulted parameters appeared, then
 * either calls the constructor directly or calls a reflectively found defaults constructor cached
 * in constructorRef. toJson writes the four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConfirmarRecepcionRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ConfirmarRecepcionRequest>() {
  /**
   * The position of each key here is the index selectName returns, so the when branches in
   * fromJson must follow the same order; -1 means the key is not in the list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lineas", "notas_recepcion",
      "cerrar", "ubicacion_destino")

  private val listOfPedidoVerificacionLineaAdapter:
      JsonAdapter<List<PedidoVerificacionLinea>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PedidoVerificacionLinea::class.java),
      emptySet(), "lineas")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "notasRecepcion")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "cerrar")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ubicacionDestino")

  /**
   * Holds the defaults constructor after its first reflective lookup, so later decodes that lack a
   * key skip getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<ConfirmarRecepcionRequest>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ConfirmarRecepcionRequest").append(')') }

  override fun fromJson(reader: JsonReader): ConfirmarRecepcionRequest {
    var lineas: List<PedidoVerificacionLinea>? = null
    var notasRecepcion: String? = null
    // Starts at false, not null, because the defaults constructor takes a primitive boolean; if
    // cerrar is absent, bit 2 stays set and the declared default replaces this placeholder.
    var cerrar: Boolean? = false
    var ubicacionDestino: String? = null
    // A set bit marks a defaulted parameter not yet read: notasRecepcion is bit 1, cerrar bit 2
    // and ubicacionDestino bit 3; a repeated key overwrites the earlier value.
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
          // lineas was declared non-null so we can expect it can't be null.
          lineas = listOfPedidoVerificacionLineaAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("lineas", "lineas", reader)
        }
        1 -> {
          // notas_recepcion was declared nullable so we can accept nulls.
          notasRecepcion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // cerrar was declared non-null so we can expect it can't be null.
          cerrar = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cerrar",
              "cerrar", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // ubicacion_destino was declared non-null so we can expect it can't be null.
          ubicacionDestino = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("ubicacionDestino", "ubicacion_destino", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffff1 only when bits 1 to 3 are all cleared. For example, JSON with only lineas
    // and cerrar leaves 0xfffffffb, so the defaults path runs.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are aligned, we can call the constructor directly and
      // don't need to use the defaults marker.
      @Suppress("UNCHECKED_CAST")
      return ConfirmarRecepcionRequest(
        lineas = lineas ?: throw Util.missingProperty("lineas", "lineas", reader),
        notasRecepcion = notasRecepcion,
        cerrar = cerrar as Boolean,
        ubicacionDestino = ubicacionDestino as String
      )
    } else {
      // The Int parameter carries mask0 and the marker parameter selects the synthetic defaults
      // constructor; lineas has no bit, so it must be present on either path.
      val localConstructor = this.constructorRef ?:
          ConfirmarRecepcionRequest::class.java.getDeclaredConstructor(List::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          lineas ?: throw Util.missingProperty("lineas", "lineas", reader),
          notasRecepcion,
          cerrar,
          ubicacionDestino,
          mask0,
          null
      )
    }
  }

  /**
   * A null notasRecepcion still goes through the nullable adapter, so whether the key is written
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ConfirmarRecepcionRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lineas")
    listOfPedidoVerificacionLineaAdapter.toJson(writer, value_.lineas)
    writer.name("notas_recepcion")
    nullableStringAdapter.toJson(writer, value_.notasRecepcion)
    writer.name("cerrar")
    booleanAdapter.toJson(writer, value_.cerrar)
    writer.name("ubicacion_destino")
    stringAdapter.toJson(writer, value_.ubicacionDestino)
    writer.endObject()
  }
}
