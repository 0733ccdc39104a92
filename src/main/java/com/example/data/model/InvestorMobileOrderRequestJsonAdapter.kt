/*
 * Converts InvestorMobileOrderRequest, made of a required list of order lines and an optional
 * notas text, to and from JSON. The list is handled by an adapter Moshi builds for List of
 * InvestorMobileOrderLine. fromJson requires lineas and tracks only notas in mask0, choosing the
 * plain constructor when notas was present and a cached reflective one otherwise. toJson writes
 * both keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorMobileOrderRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvestorMobileOrderRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lineas", "notas")

  /**
   * The parameterized List type makes Moshi supply one adapter for the whole array, with each
   * element read by whatever adapter Moshi holds for InvestorMobileOrderLine.
   */
  private val listOfInvestorMobileOrderLineAdapter: JsonAdapter<List<InvestorMobileOrderLine>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      InvestorMobileOrderLine::class.java), emptySet(), "lineas")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "notas")

  @Volatile
  private var constructorRef: Constructor<InvestorMobileOrderRequest>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("InvestorMobileOrderRequest").append(')') }

  override fun fromJson(reader: JsonReader): InvestorMobileOrderRequest {
    var lineas: List<InvestorMobileOrderLine>? = null
    var notas: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> lineas = this.listOfInvestorMobileOrderLineAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lineas", "lineas", reader)
        1 -> {
          // An explicit null is kept as null here and is not turned into the empty-string default.
          notas = this.nullableStringAdapter.fromJson(reader)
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
    // Only bit 1 is used, for notas; bit 0 stays set because lineas has no default, so 0xfffffffd
    // means notas was read. When notas is missing, mask0 stays -1 and the reflective path gives
    // notas the empty string the data class declares.
    if (mask0 == 0xfffffffd.toInt()) {
      return InvestorMobileOrderRequest(
        lineas = lineas ?: throw Util.missingProperty("lineas", "lineas", reader),
        notas = notas
      )
    }
    else {
      val localConstructor: Constructor<InvestorMobileOrderRequest> =
          this.constructorRef ?: InvestorMobileOrderRequest::class.java.getDeclaredConstructor(List::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
        lineas ?: throw Util.missingProperty("lineas", "lineas", reader),
        notas,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InvestorMobileOrderRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lineas")
    this.listOfInvestorMobileOrderLineAdapter.toJson(writer, value_.lineas)
    writer.name("notas")
    this.nullableStringAdapter.toJson(writer, value_.notas)
    writer.endObject()
  }
}
