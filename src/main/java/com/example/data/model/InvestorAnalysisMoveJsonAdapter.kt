/*
 * Converts InvestorAnalysisMove to and from a JSON object with the keys fecha, tipo, monto and
 * nota, read in any order and written in that fixed order. fromJson tracks absent keys in a
 * four-bit mask. Missing fields then fall back to the data class defaults through a reflected
 * constructor cached in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorAnalysisMoveJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvestorAnalysisMove>() {
  private val options: JsonReader.Options = JsonReader.Options.of("fecha", "tipo", "monto", "nota")

  /**
   * This adapter is shared by fecha, tipo and nota.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fecha")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "monto")

  @Volatile
  private var constructorRef: Constructor<InvestorAnalysisMove>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("InvestorAnalysisMove").append(')') }

  override fun fromJson(reader: JsonReader): InvestorAnalysisMove = reader.run {
    var fecha: String? = null
    var tipo: String? = null
    var monto: Double? = null
    var nota: String? = null
    // The bits 0x1, 0x2, 0x4 and 0x8 are cleared for fecha, tipo, monto and nota as each is read.
    var mask0 = -1
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        -1 -> {
          skipName()
          skipValue()
        }
        0 -> {
          fecha = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          tipo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          monto = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          nota = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        else -> {}
      }
    }
    endObject()
    // 0xfffffff0 means all four keys appeared. For example, {"fecha":"x"} leaves mask0 =
    // 0xfffffffe, so monto defaults to 0.0. An explicit "monto": null clears its bit and yields
    // null instead.
    return@run if (mask0 == 0xfffffff0.toInt()) {
      // Non-default constructor path
      InvestorAnalysisMove(
        fecha = fecha,
        tipo = tipo,
        monto = monto,
        nota = nota,
      )
    } else {
      // Default constructor path
      val localConstructor: Constructor<InvestorAnalysisMove> = this@InvestorAnalysisMoveJsonAdapter.constructorRef ?:
          InvestorAnalysisMove::class.java.getDeclaredConstructor(
          java.lang.String::class.java, java.lang.String::class.java, java.lang.Double::class.java,
          java.lang.String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@InvestorAnalysisMoveJsonAdapter.constructorRef =
              it }
      // The mask and a null marker follow the four field values, matching the parameter types
      // looked up above.
      localConstructor.newInstance(
        fecha,
        tipo,
        monto,
        nota,
        mask0,
        null
      )
    }
  }

  /**
   * For a non-null value, all four keys are always written, with null fields passed to the
   * adapters as well.
   */
  override fun toJson(writer: JsonWriter, value_: InvestorAnalysisMove?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("fecha")
      nullableStringAdapter.toJson(writer, value_.fecha)
      name("tipo")
      nullableStringAdapter.toJson(writer, value_.tipo)
      name("monto")
      nullableDoubleAdapter.toJson(writer, value_.monto)
      name("nota")
      nullableStringAdapter.toJson(writer, value_.nota)
      endObject()
    }
  }
}
