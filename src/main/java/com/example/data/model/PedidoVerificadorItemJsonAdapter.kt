/*
 * Converts PedidoVerificadorItem to and from JSON, mapping snake_case keys such as
 * proveedor_nombre to the camelCase properties. fromJson reads keys in any order and skips unknown
 * ones. It clears one mask bit for each optional key it sees, then builds the object either with
 * the plain constructor or with the cached reflective defaults constructor. Because id is
 * required, either path throws if id is missing. toJson writes all nine keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PedidoVerificadorItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PedidoVerificadorItem>() {
  /**
   * The index of each name is the number matched in fromJson's when branches, and the order
   * matches the constructor parameter order used for mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fecha", "folio", "proveedor_nombre",
      "num_productos", "total", "recepcion_confirmada", "recepcion_parcial", "estado")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fecha")

  /**
   * Boxed types are used so that a JSON null can be stored for these nullable properties instead
   * of failing the way the primitive id adapter does.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "numProductos")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "total")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "recepcionConfirmada")

  /**
   * Looked up on the first payload that leaves out an optional key, then reused by later calls.
   */
  @Volatile
  private var constructorRef: Constructor<PedidoVerificadorItem>? = null

  /**
   * The capacity 43 is 21 characters for the prefix, 21 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PedidoVerificadorItem").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): PedidoVerificadorItem {
    reader.beginObject()
    // Every local starts null; the declared defaults come only from the defaults constructor,
    // never from these initial values.
    var id: Int? = null
    var fecha: String? = null
    var folio: String? = null
    var proveedorNombre: String? = null
    var numProductos: Int? = null
    var total: Double? = null
    var recepcionConfirmada: Boolean? = null
    var recepcionParcial: Boolean? = null
    var estado: String? = null
    // Starts with all bits set. Bit i stands for constructor parameter i, and only bits 1 to 8 are
    // ever cleared.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // id clears no bit because it has no default; a JSON null here throws immediately, while a
        // missing id is caught only after the whole object has been read.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          fecha = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          folio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          proveedorNombre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          numProductos = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          total = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          recepcionConfirmada = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          recepcionParcial = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          estado = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // Bit 0 stays set, so 0xfffffe01 means all eight optional keys were present. Example: id,
    // folio and total alone give 0xffffffdb and take the reflective branch.
    return if (mask0 == 0xfffffe01.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PedidoVerificadorItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        fecha = fecha,
        folio = folio,
        proveedorNombre = proveedorNombre,
        numProductos = numProductos,
        total = total,
        recepcionConfirmada = recepcionConfirmada,
        recepcionParcial = recepcionParcial,
        estado = estado
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PedidoVerificadorItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          Double::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask, then a null for the marker
      // parameter.
      localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        fecha,
        folio,
        proveedorNombre,
        numProductos,
        total,
        recepcionConfirmada,
        recepcionParcial,
        estado,
        mask0,
        null
      )
    }
  }

  /**
   * A null value throws; callers wanting null output must wrap this adapter.
   */
  override fun toJson(writer: JsonWriter, value_: PedidoVerificadorItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties are still handed to their adapters, so whether the key appears depends on
    // the writer's null handling.
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("fecha")
    nullableStringAdapter.toJson(writer, value_.fecha)
    writer.name("folio")
    nullableStringAdapter.toJson(writer, value_.folio)
    writer.name("proveedor_nombre")
    nullableStringAdapter.toJson(writer, value_.proveedorNombre)
    writer.name("num_productos")
    nullableIntAdapter.toJson(writer, value_.numProductos)
    writer.name("total")
    nullableDoubleAdapter.toJson(writer, value_.total)
    writer.name("recepcion_confirmada")
    nullableBooleanAdapter.toJson(writer, value_.recepcionConfirmada)
    writer.name("recepcion_parcial")
    nullableBooleanAdapter.toJson(writer, value_.recepcionParcial)
    writer.name("estado")
    nullableStringAdapter.toJson(writer, value_.estado)
    writer.endObject()
  }
}
