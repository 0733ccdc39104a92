/*
 * Converts InvestorSalesResponse to and from a JSON object with the keys "success" and "ventas".
 * fromJson reads keys in any order and records in a bitmask whether "ventas" appeared. That
 * bitmask decides between the direct constructor and a defaults constructor found by reflection
 * and then cached. toJson always writes both keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InvestorSalesResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<InvestorSalesResponse>() {
  /**
   * selectName returns each key's index here, 0 for "success" and 1 for "ventas", and these
   * indexes must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "ventas")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableListOfReporteMontoLineAdapter:
      JsonAdapter<List<ReporteMontoLine>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ReporteMontoLine::class.java), emptySet(), "ventas")

  @Volatile
  private var constructorRef: Constructor<InvestorSalesResponse>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("InvestorSalesResponse").append(')') }

  override fun fromJson(reader: JsonReader): InvestorSalesResponse {
    var success: Boolean? = null
    var ventas: List<ReporteMontoLine>? = null
    // Starts with all bits set, and reading "ventas" clears bit 1, giving 0xfffffffd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // success was declared non-nullable, make sure it wasn't null
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          ventas = nullableListOfReporteMontoLineAdapter.fromJson(reader)
          // For example, -1 and 0xfffffffd is 0xfffffffd. A repeated key simply overwrites the
          // earlier list.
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
    // If "ventas" never appeared, mask0 stays -1. The else branch then passes that mask so the
    // constructor's default fills in ventas.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return InvestorSalesResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        ventas = ventas
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<InvestorSalesResponse> =
          this.constructorRef ?:
          InvestorSalesResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
               this.constructorRef = it }
      // A missing "success" throws before this call, and the final null fills the marker
      // parameter.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          ventas,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InvestorSalesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("ventas")
    nullableListOfReporteMontoLineAdapter.toJson(writer, value_.ventas)
    writer.endObject()
  }
}
