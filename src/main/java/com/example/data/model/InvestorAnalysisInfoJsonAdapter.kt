/*
 * Converts InvestorAnalysisInfo to and from a JSON object with the keys id, nombre,
 * porcentaje_ganancia, es_cien_porciento and es_dueno. fromJson accepts the keys in any order and
 * records in a bit mask which ones appeared. If every key appeared, it calls the constructor
 * directly; if any key was absent, it calls a reflected defaults constructor cached in
 * constructorRef. toJson writes all five keys in a fixed order through the same value adapters.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorAnalysisInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvestorAnalysisInfo>() {
  /**
   * The position of each name here is the index selectName returns, so it must match the when
   * branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre",
      "porcentaje_ganancia", "es_cien_porciento", "es_dueno")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nombre")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "porcentajeGanancia")

  /**
   * The one Boolean adapter serves both es_cien_porciento and es_dueno.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "esCienPorciento")

  @Volatile
  private var constructorRef: Constructor<InvestorAnalysisInfo>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("InvestorAnalysisInfo").append(')') }

  override fun fromJson(reader: JsonReader): InvestorAnalysisInfo = reader.run {
    var id: Int? = null
    var nombre: String? = null
    var porcentajeGanancia: Double? = null
    var esCienPorciento: Boolean? = null
    var esDueno: Boolean? = null
    // All bits start set, and each key read clears its own bit (id 0x1 through es_dueno 0x10), so
    // a set bit marks a field missing from the JSON. A repeated key keeps its last value.
    var mask0 = -1
    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        -1 -> {
          // For an unknown key, both the name and its whole value are skipped.
          skipName()
          skipValue()
        }
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          nombre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          porcentajeGanancia = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          esCienPorciento = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          esDueno = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        else -> {}
      }
    }
    endObject()
    // When all five keys are seen, only the low five bits are clear, giving 0xffffffe0. For
    // example, JSON holding only id gives mask0 = 0xfffffffe, so the defaults path runs and the
    // other four fields take their declared defaults.
    return@run if (mask0 == 0xffffffe0.toInt()) {
      // Non-default constructor path
      InvestorAnalysisInfo(
        id = id,
        nombre = nombre,
        porcentajeGanancia = porcentajeGanancia,
        esCienPorciento = esCienPorciento,
        esDueno = esDueno,
      )
    } else {
      // Default constructor path
      val localConstructor: Constructor<InvestorAnalysisInfo> = this@InvestorAnalysisInfoJsonAdapter.constructorRef ?:
          InvestorAnalysisInfo::class.java.getDeclaredConstructor(java.lang.Integer::class.java,
          java.lang.String::class.java, java.lang.Double::class.java, java.lang.Boolean::class.java,
          java.lang.Boolean::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@InvestorAnalysisInfoJsonAdapter.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults, and the trailing
      // null fills the marker parameter.
      localConstructor.newInstance(
        id,
        nombre,
        porcentajeGanancia,
        esCienPorciento,
        esDueno,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InvestorAnalysisInfo?) {
    // Null is rejected, and the message points callers that need to write null to nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("id")
      nullableIntAdapter.toJson(writer, value_.id)
      name("nombre")
      nullableStringAdapter.toJson(writer, value_.nombre)
      name("porcentaje_ganancia")
      nullableDoubleAdapter.toJson(writer, value_.porcentajeGanancia)
      name("es_cien_porciento")
      nullableBooleanAdapter.toJson(writer, value_.esCienPorciento)
      name("es_dueno")
      nullableBooleanAdapter.toJson(writer, value_.esDueno)
      endObject()
    }
  }
}
