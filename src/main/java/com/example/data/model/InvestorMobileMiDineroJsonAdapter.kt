/*
 * Converts InvestorMobileMiDinero to and from a JSON object of eleven optional numeric fields,
 * mapping snake_case keys such as a_liquidar onto the matching properties. fromJson reads keys in
 * any order through the options table and records in mask0 which of them appeared. When all eleven
 * were seen it calls the plain constructor; otherwise it uses a cached reflective constructor that
 * fills the missing ones from their defaults. toJson writes the same eleven keys back in a fixed
 * order. The cached constructor is the only state kept between calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorMobileMiDineroJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvestorMobileMiDinero>() {
  /**
   * The index of each name here is the branch number that fromJson switches on, so reordering or
   * inserting a name means renumbering the when branches and their mask bits to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("invertido", "vendido",
      "ganado", "a_liquidar", "entregado", "por_entregar", "piezas", "porcentaje", "pct_vendido",
      "pct_entregado", "pct_ganado")

  /**
   * All eleven fields are read and written through this single adapter, which accepts JSON null as
   * a value.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "invertido")

  /**
   * Filled by the first fromJson call that needs defaults and reused afterwards; being volatile, a
   * constructor stored by one thread is seen by others, and a race at most repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<InvestorMobileMiDinero>? = null

  /**
   * The capacity of 44 is exactly the length of the result: 21 characters of prefix, 22 of the
   * type name and the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("InvestorMobileMiDinero").append(')') }

  override fun fromJson(reader: JsonReader): InvestorMobileMiDinero {
    var invertido: Double? = null
    var vendido: Double? = null
    var ganado: Double? = null
    var aLiquidar: Double? = null
    var entregado: Double? = null
    var porEntregar: Double? = null
    var piezas: Double? = null
    var porcentaje: Double? = null
    var pctVendido: Double? = null
    var pctEntregado: Double? = null
    var pctGanado: Double? = null
    // Starts with every bit set; bit n is cleared when the option with index n is read, so a bit
    // still set afterwards marks a parameter left to its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          invertido = this.nullableDoubleAdapter.fromJson(reader)
          // A JSON null still clears the bit, so an explicit null replaces the default with null
          // instead of leaving the default in place.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          vendido = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          ganado = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          aLiquidar = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          entregado = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          porEntregar = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          piezas = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          porcentaje = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          pctVendido = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          pctEntregado = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          pctGanado = this.nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 0 through 10 are all cleared, meaning every key was present and no
    // defaults are needed. Example: a body with just invertido and vendido leaves mask0 at
    // 0xfffffffc, which fails this test.
    if (mask0 == 0xfffff800.toInt()) {
      return InvestorMobileMiDinero(
        invertido = invertido,
        vendido = vendido,
        ganado = ganado,
        aLiquidar = aLiquidar,
        entregado = entregado,
        porEntregar = porEntregar,
        piezas = piezas,
        porcentaje = porcentaje,
        pctVendido = pctVendido,
        pctEntregado = pctEntregado,
        pctGanado = pctGanado
      )
    }
    else {
      // Eleven boxed Double parameters followed by the int mask and the marker select Kotlin's
      // synthetic defaults constructor, which replaces each parameter whose mask bit is set with
      // its declared default.
      val localConstructor: Constructor<InvestorMobileMiDinero> =
          this.constructorRef ?: InvestorMobileMiDinero::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The trailing null fills the marker parameter, which only serves to give this constructor a
      // distinct signature.
      return localConstructor.newInstance(
        invertido,
        vendido,
        ganado,
        aLiquidar,
        entregado,
        porEntregar,
        piezas,
        porcentaje,
        pctVendido,
        pctEntregado,
        pctGanado,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InvestorMobileMiDinero?) {
    // A null top-level value is rejected here instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys follow the order of the options table; null properties are passed on as JSON null, and
    // whether that key then appears depends on the writer's serializeNulls setting.
    writer.name("invertido")
    this.nullableDoubleAdapter.toJson(writer, value_.invertido)
    writer.name("vendido")
    this.nullableDoubleAdapter.toJson(writer, value_.vendido)
    writer.name("ganado")
    this.nullableDoubleAdapter.toJson(writer, value_.ganado)
    writer.name("a_liquidar")
    this.nullableDoubleAdapter.toJson(writer, value_.aLiquidar)
    writer.name("entregado")
    this.nullableDoubleAdapter.toJson(writer, value_.entregado)
    writer.name("por_entregar")
    this.nullableDoubleAdapter.toJson(writer, value_.porEntregar)
    writer.name("piezas")
    this.nullableDoubleAdapter.toJson(writer, value_.piezas)
    writer.name("porcentaje")
    this.nullableDoubleAdapter.toJson(writer, value_.porcentaje)
    writer.name("pct_vendido")
    this.nullableDoubleAdapter.toJson(writer, value_.pctVendido)
    writer.name("pct_entregado")
    this.nullableDoubleAdapter.toJson(writer, value_.pctEntregado)
    writer.name("pct_ganado")
    this.nullableDoubleAdapter.toJson(writer, value_.pctGanado)
    writer.endObject()
  }
}
