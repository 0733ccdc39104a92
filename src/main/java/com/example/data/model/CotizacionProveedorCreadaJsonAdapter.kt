/*
 * Converts CotizacionProveedorCreada to and from JSON objects. fromJson matches keys against an
 * options table, reads each value with a nullable adapter, and notes which keys appeared in a bit
 * mask. If any key is missing, it uses a constructor found by reflection and cached, and passes it
 * the mask so missing properties take their declared defaults. toJson writes all four names in a
 * fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CotizacionProveedorCreadaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CotizacionProveedorCreada>() {
  /**
   * Each name's position here is the index selectName returns, so the when branches below must
   * follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "proveedor", "total",
      "folio")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "proveedor")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "total")

  @Volatile
  private var constructorRef: Constructor<CotizacionProveedorCreada>? = null

  public override fun toString(): String =
      "GeneratedJsonAdapter(CotizacionProveedorCreada)"

  public override fun fromJson(reader: JsonReader): CotizacionProveedorCreada {
    var id: Int? = null
    var proveedor: String? = null
    var total: Double? = null
    var folio: String? = null
    // The mask starts with every bit set, and reading key i clears bit i, even when the value is
    // JSON null. For example, if only id and folio are present, -1 becomes 0xFFFFFFF6, which
    // leaves the proveedor and total bits set so those two get defaults.
    var mask0 = -1
    reader.beginObject()
    // If a key appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          proveedor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          total = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          folio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four properties present: no defaults needed
    if (mask0 == 0xFFFFFFF0.toInt()) {
      return CotizacionProveedorCreada(
          id = id,
          proveedor = proveedor,
          total = total,
          folio = folio
      )
    }
    // The trailing Int receives the mask, and the marker type selects the synthetic defaults
    // constructor. The constructor is kept in constructorRef so later calls skip the reflective
    // lookup.
    val localConstructor = constructorRef ?:
        CotizacionProveedorCreada::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        String::class.java, Double::class.javaObjectType, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      constructorRef = it
    }
    return localConstructor.newInstance(
        id,
        proveedor,
        total,
        folio,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CotizacionProveedorCreada?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("proveedor")
    nullableStringAdapter.toJson(writer, value_.proveedor)
    writer.name("total")
    nullableDoubleAdapter.toJson(writer, value_.total)
    writer.name("folio")
    nullableStringAdapter.toJson(writer, value_.folio)
    writer.endObject()
  }
}
