/*
 * Converts AgregarProductoRequest to and from JSON with Moshi. fromJson reads each key into a
 * local placeholder and clears one bit of mask0 for each optional field it sees. It then calls the
 * primary constructor if every optional field was present. Otherwise it reflectively calls the
 * Kotlin defaults constructor, so absent fields take their declared defaults. toJson writes all
 * eight keys in declaration order, and the delegate adapters and cached constructor are shared
 * across calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AgregarProductoRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AgregarProductoRequest>() {
  /**
   * Each name's position is the index selectName returns, so the when branches in fromJson must
   * keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("nombre", "codigo_propio",
      "codigo_proveedor", "precio_compra", "precio_venta", "stock_inicial", "categoria",
      "id_proveedor")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nombre")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "precioCompra")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "stockInicial")

  /**
   * The boxed Int type lets an explicit JSON null for id_proveedor be accepted instead of
   * rejected.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "idProveedor")

  /**
   * Filled on the first reflective decode; concurrent first calls may each look the constructor up
   * and store it.
   */
  @Volatile
  private var constructorRef: Constructor<AgregarProductoRequest>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AgregarProductoRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): AgregarProductoRequest {
    var nombre: String? = null
    var codigoPropio: String? = null
    var codigoProveedor: String? = null
    // These start at zero, not null, because the reflective call unboxes them into primitive
    // parameters, where null would fail; the zero is ignored while the field's default bit stays
    // set.
    var precioCompra: Double? = 0.0
    var precioVenta: Double? = 0.0
    var stockInicial: Int? = 0
    var categoria: String? = null
    var idProveedor: Int? = null
    // Bit i set means constructor parameter i takes its default; all ones starts with every field
    // treated as absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // nombre has no default, so it clears no bit and its absence is only reported after the
        // loop.
        0 -> nombre = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nombre",
            "nombre", reader)
        1 -> {
            codigoPropio = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("codigoPropio", "codigo_propio", reader)
            // Clears bit 1, the codigoPropio position; a repeated key overwrites the value and the
            // bit stays cleared.
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            codigoProveedor = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("codigoProveedor", "codigo_proveedor", reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            precioCompra = doubleAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("precioCompra", "precio_compra", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            precioVenta = doubleAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("precioVenta", "precio_venta", reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            stockInicial = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("stockInicial", "stock_inicial", reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            categoria = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("categoria", "categoria", reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            // This is the only field where a JSON null is kept, and its bit is cleared even then,
            // so null is passed explicitly.
            idProveedor = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Matches only when bits 1 through 7 are all cleared, meaning every optional key appeared; bit
    // 0 and the bits above 7 stay set.
    if (mask0 == 0xffffff01.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AgregarProductoRequest(
          nombre = nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
          codigoPropio = codigoPropio!!,
          codigoProveedor = codigoProveedor!!,
          precioCompra = precioCompra!!,
          precioVenta = precioVenta!!,
          stockInicial = stockInicial!!,
          categoria = categoria!!,
          idProveedor = idProveedor
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, then copy in all values from the
      // mask.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          AgregarProductoRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Example: JSON holding only nombre and precio_venta leaves mask0 at 0xffffffef, so every
      // other parameter takes its declared default, such as empty strings and zero stock.
      return localConstructor.newInstance(
          nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
          codigoPropio,
          codigoProveedor,
          precioCompra,
          precioVenta,
          stockInicial,
          categoria,
          idProveedor,
          mask0,
          null
      )
    }
  }

  /**
   * Default values are written too, so the output always carries all eight keys.
   */
  override fun toJson(writer: JsonWriter, value: AgregarProductoRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nombre")
    stringAdapter.toJson(writer, value.nombre)
    writer.name("codigo_propio")
    stringAdapter.toJson(writer, value.codigoPropio)
    writer.name("codigo_proveedor")
    stringAdapter.toJson(writer, value.codigoProveedor)
    writer.name("precio_compra")
    doubleAdapter.toJson(writer, value.precioCompra)
    writer.name("precio_venta")
    doubleAdapter.toJson(writer, value.precioVenta)
    writer.name("stock_inicial")
    intAdapter.toJson(writer, value.stockInicial)
    writer.name("categoria")
    stringAdapter.toJson(writer, value.categoria)
    writer.name("id_proveedor")
    nullableIntAdapter.toJson(writer, value.idProveedor)
    writer.endObject()
  }
}
