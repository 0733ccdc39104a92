/*
 * Converts between InvestorMobileTopItem and a JSON object with the keys nombre, cantidad and
 * importe. fromJson clears one mask bit for each key it finds. If any key was absent, it calls the
 * default-argument constructor, found once by reflection and cached, so the missing values take
 * the class defaults. toJson always writes all three keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorMobileTopItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvestorMobileTopItem>() {
  /**
   * The index order sets the bit each key clears: nombre clears bit 0, cantidad bit 1 and importe
   * bit 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("nombre", "cantidad", "importe")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nombre")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "cantidad")

  @Volatile
  private var constructorRef: Constructor<InvestorMobileTopItem>? = null

  override fun toString(): String = "GeneratedJsonAdapter(InvestorMobileTopItem)"

  override fun fromJson(reader: JsonReader): InvestorMobileTopItem {
    var nombre: String? = null
    var cantidad: Double? = null
    var importe: Double? = null
    // Example: {"nombre":"x"} clears only bit 0 and leaves 0xfffffffe, so cantidad and importe
    // become 0.0. By contrast, {"cantidad":null} clears bit 1 and sets cantidad to null rather
    // than 0.0.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nombre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cantidad = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          importe = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are clear, which is the case only when all three keys appeared.
    if (mask0 == 0xfffffff8.toInt()) {
      return InvestorMobileTopItem(
        nombre = nombre,
        cantidad = cantidad,
        importe = importe,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<InvestorMobileTopItem> =
          this.constructorRef ?:
          InvestorMobileTopItem::class.java.getDeclaredConstructor(String::class.java,
          java.lang.Double::class.java, java.lang.Double::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      return localConstructor.newInstance(
          nombre,
          cantidad,
          importe,
          mask0,
          null,
      )
    }
  }

  /**
   * A null item throws instead of becoming JSON null; nullSafe() is the way to write null items.
   */
  override fun toJson(writer: JsonWriter, value: InvestorMobileTopItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value.nombre)
    writer.name("cantidad")
    nullableDoubleAdapter.toJson(writer, value.cantidad)
    writer.name("importe")
    nullableDoubleAdapter.toJson(writer, value.importe)
    writer.endObject()
  }
}
