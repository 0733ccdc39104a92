/*
 * Converts CotizacionProducto to and from JSON objects through Moshi, reading precio_venta into
 * precioVenta. fromJson accepts keys in any order and reads each value through a shared nullable
 * String or Double adapter, clearing one mask bit per key. toJson emits the six keys in
 * declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CotizacionProductoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CotizacionProducto>() {
  /**
   * A key's position in this list is the index selectName yields for it and the mask bit fromJson
   * clears for that key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("nombre", "descripcion", "cantidad",
      "precio", "precio_venta", "codigo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nombre")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "cantidad")

  @Volatile
  private var constructorRef: Constructor<CotizacionProducto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CotizacionProducto").append(')')
    }

  override fun fromJson(reader: JsonReader): CotizacionProducto {
    var nombre: String? = null
    var descripcion: String? = null
    var cantidad: Double? = null
    var precio: Double? = null
    var precioVenta: Double? = null
    var codigo: String? = null
    // Bit i stays set while the i-th key is absent; for example, a payload holding only nombre and
    // precio ends at 0xfffffff6.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys return -1 and are skipped along with their values; a repeated key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        0 -> { nombre = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffffe.toInt() }
        1 -> { descripcion = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffffd.toInt() }
        2 -> { cantidad = nullableDoubleAdapter.fromJson(reader); mask = mask and 0xfffffffb.toInt() }
        3 -> { precio = nullableDoubleAdapter.fromJson(reader); mask = mask and 0xfffffff7.toInt() }
        4 -> { precioVenta = nullableDoubleAdapter.fromJson(reader); mask = mask and 0xffffffef.toInt() }
        5 -> { codigo = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffffdf.toInt() }
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    // Only the low six bits matter here: when all of them are cleared, every key was present and
    // the plain constructor is enough.
    if (mask == 0xffffffc0.toInt()) {
      return CotizacionProducto(
        nombre, descripcion, cantidad, precio, precioVenta, codigo
      )
    } else {
      // When any key is missing, the constructor taking the mask and a marker is looked up once
      // and cached. Every default here is null, so the result matches what passing the nulls
      // directly would give.
      val localConstructor: Constructor<CotizacionProducto> = this.constructorRef ?:
          CotizacionProducto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          nombre,
          descripcion,
          cantidad,
          precio,
          precioVenta,
          codigo,
          mask,
          null
      )
    }
  }

  /**
   * Null input is rejected rather than written as JSON null; wrapping the adapter with nullSafe
   * covers that case.
   */
  override fun toJson(writer: JsonWriter, value_: CotizacionProducto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value_.nombre)
    writer.name("descripcion")
    nullableStringAdapter.toJson(writer, value_.descripcion)
    writer.name("cantidad")
    nullableDoubleAdapter.toJson(writer, value_.cantidad)
    writer.name("precio")
    nullableDoubleAdapter.toJson(writer, value_.precio)
    writer.name("precio_venta")
    nullableDoubleAdapter.toJson(writer, value_.precioVenta)
    writer.name("codigo")
    nullableStringAdapter.toJson(writer, value_.codigo)
    writer.endObject()
  }
}
