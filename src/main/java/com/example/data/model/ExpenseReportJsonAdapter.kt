/*
 * Converts ExpenseReport to and from JSON with Moshi, using one adapter each for the nullable
 * success flag, the ReporteMontoLine list and message. Every property has a default, so fromJson
 * clears one mask bit for each field it sees. A full set of cleared bits selects the plain
 * constructor, and anything less selects a reflected default-argument constructor that fills the
 * gaps. toJson writes all three names in order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExpenseReportJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExpenseReport>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "gastos", "message")

  /**
   * javaObjectType gives the boxed Boolean, so a JSON null is accepted and kept as null.
   */
  private val successAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val gastosAdapter: JsonAdapter<List<ReporteMontoLine>?> =
      moshi.adapter<List<ReporteMontoLine>?>(Types.newParameterizedType(List::class.java,
      ReporteMontoLine::class.java), emptySet(), "gastos")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "message")

  @Volatile
  private var cachedConstructor: Constructor<ExpenseReport>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ExpenseReport").append(')')
      }

  override fun fromJson(reader: JsonReader): ExpenseReport {
    var success: Boolean? = null
    var gastos: List<ReporteMontoLine>? = null
    var message: String? = null
    // Bits 0, 1 and 2 stand for success, gastos and message, and a cleared bit means the field was
    // present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // success
          success = successAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so success stays null instead of taking
          // its default of true.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // gastos
          gastos = gastosAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // message
          message = messageAdapter.fromJson(reader)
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
    // 0xfffffff8 has bits 0 to 2 cleared, which means every field appeared. For example, JSON with
    // only gastos leaves 0xfffffffd, so the else branch applies success true and message null.
    if (mask0 == 0xfffffff8.toInt()) {
      return ExpenseReport(
        success = success,
        gastos = gastos,
        message = message
      )
    } else {
      val localConstructor: Constructor<ExpenseReport> = this.cachedConstructor
          ?: ExpenseReport::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      return localConstructor.newInstance(
        success,
        gastos,
        message,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ExpenseReport?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    successAdapter.toJson(writer, value.success)
    writer.name("gastos")
    gastosAdapter.toJson(writer, value.gastos)
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
