/*
 * Reads and writes InvestorHistorialInversion as a JSON object with the keys dias and fuente.
 * fromJson reads dias through a list adapter that passes each element to whatever adapter Moshi
 * resolves for InvestorHistorialDia. It records each key seen by clearing a bit in mask0 and skips
 * unknown keys. When either key is missing, a cached reflective constructor builds the object so
 * the missing field takes its Kotlin default. toJson writes both keys in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 *  Moshi JsonAdapter for Properties of [InvestorHistorialInversion].
 *  GENERATED CODE - DO NOT MODIFY BY HAND
 */
public class InvestorHistorialInversionJsonAdapter(moshi: Moshi) :
    JsonAdapter<InvestorHistorialInversion>() {
  /**
   * Index 0 clears bit 0 and index 1 clears bit 1 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dias", "fuente")

  private val nullableListOfInvestorHistorialDiaAdapter:
      JsonAdapter<List<InvestorHistorialDia>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InvestorHistorialDia::class.java),
      emptySet(), "dias")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fuente")

  @Volatile
  private var constructorRef: Constructor<InvestorHistorialInversion>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("InvestorHistorialInversion").append(')') }

  @Suppress("UNCHECKED_CAST", "LocalVariableName")
  override fun fromJson(reader: JsonReader): InvestorHistorialInversion {
    var dias: List<InvestorHistorialDia>? = null
    var fuente: String? = null
    // Starts with all bits set, meaning both properties are absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // dias
          dias = nullableListOfInvestorHistorialDiaAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // fuente
          fuente = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are both cleared, so dias and fuente both appeared. An object
    // with only fuente leaves mask0 at 0xfffffffe and goes to the else branch, where dias takes
    // its default of null.
    if (mask0 == 0xfffffffc.toInt()) {
      return InvestorHistorialInversion(
          dias = dias,
          fuente = fuente
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<InvestorHistorialInversion> = this.constructorRef ?:
          InvestorHistorialInversion::class.java.getDeclaredConstructor(List::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the lookup's order: the two properties, the mask, then null for the
      // DefaultConstructorMarker.
      return localConstructor.newInstance(
          dias,
          fuente,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InvestorHistorialInversion?) {
    // A null top-level value throws here; the nullSafe() wrapper writes JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dias")
    nullableListOfInvestorHistorialDiaAdapter.toJson(writer, value_.dias)

    writer.name("fuente")
    nullableStringAdapter.toJson(writer, value_.fuente)

    writer.endObject()
  }
}
