/*
 * Converts CotizacionLineaTexto to and from JSON objects through Moshi, mapping codigo_propio and
 * precio_unitario onto their camel-case properties. fromJson reads keys in any order through
 * shared nullable String, Double and Boolean adapters, and clears one mask bit for each key it
 * sees. The mask then chooses between the plain constructor and a defaults constructor cached in
 * constructorRef. toJson writes all seven keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CotizacionLineaTextoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CotizacionLineaTexto>() {
  /**
   * A key's position in this list is both the index selectName returns for it and the mask bit
   * fromJson clears when it appears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("codigo", "cantidad", "encontrado",
      "nombre", "codigo_propio", "precio_unitario", "mensaje")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "codigo")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "cantidad")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "encontrado")

  /**
   * Looked up on the first payload that lacks a key and reused afterwards; concurrent first calls
   * may each do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CotizacionLineaTexto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CotizacionLineaTexto").append(')')
    }

  override fun fromJson(reader: JsonReader): CotizacionLineaTexto {
    var cantidad: Double? = 1.0
    var encontrado: Boolean? = false
    var codigo: String? = null
    var nombre: String? = null
    var codigoPropio: String? = null
    var precioUnitario: Double? = null
    var mensaje: String? = null
    // Each key found clears its bit, so a payload holding only codigo ends at 0xfffffffe. An
    // explicit JSON null still clears the bit, which leaves cantidad null instead of 1.0.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1, and their name and value are skipped; a repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> { codigo = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffffe.toInt() }
        1 -> { cantidad = nullableDoubleAdapter.fromJson(reader); mask = mask and 0xfffffffd.toInt() }
        2 -> { encontrado = nullableBooleanAdapter.fromJson(reader); mask = mask and 0xfffffffb.toInt() }
        3 -> { nombre = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffff7.toInt() }
        4 -> { codigoPropio = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffffef.toInt() }
        5 -> { precioUnitario = nullableDoubleAdapter.fromJson(reader); mask = mask and 0xffffffdf.toInt() }
        6 -> { mensaje = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffffbf.toInt() }
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    // Matches only when all seven low bits are cleared, that is, when every key was present.
    if (mask == 0xffffff80.toInt()) {
      return CotizacionLineaTexto(
        codigo, cantidad, encontrado, nombre, codigoPropio, precioUnitario, mensaje
      )
    } else {
      // Set bits mark absent keys, and this constructor fills those positions from the declared
      // defaults, so a missing cantidad gives 1.0 and a missing encontrado gives false.
      val localConstructor: Constructor<CotizacionLineaTexto> = this.constructorRef ?:
          CotizacionLineaTexto::class.java.getDeclaredConstructor(String::class.java,
          Double::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
          String::class.java, Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          codigo,
          cantidad,
          encontrado,
          nombre,
          codigoPropio,
          precioUnitario,
          mensaje,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CotizacionLineaTexto?) {
    // Null input is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("codigo")
    nullableStringAdapter.toJson(writer, value_.codigo)
    writer.name("cantidad")
    nullableDoubleAdapter.toJson(writer, value_.cantidad)
    writer.name("encontrado")
    nullableBooleanAdapter.toJson(writer, value_.encontrado)
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value_.nombre)
    writer.name("codigo_propio")
    nullableStringAdapter.toJson(writer, value_.codigoPropio)
    writer.name("precio_unitario")
    nullableDoubleAdapter.toJson(writer, value_.precioUnitario)
    writer.name("mensaje")
    nullableStringAdapter.toJson(writer, value_.mensaje)
    writer.endObject()
  }
}
