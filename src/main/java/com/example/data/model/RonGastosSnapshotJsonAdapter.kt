/*
 * Converts RonGastosSnapshot to and from a JSON object with keys mes_actual and mes_anterior, both
 * read and written by one shared nullable RonGastosPeriodo adapter from Moshi. fromJson tracks in
 * mask0 which keys appeared. It then uses the plain constructor when both did, and otherwise a
 * reflective defaults constructor cached in constructorRef. toJson writes both keys in a fixed
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonGastosSnapshotJsonAdapter(moshi: Moshi) : JsonAdapter<RonGastosSnapshot>() {

  /**
   * Index 0 maps to mesActual and index 1 to mesAnterior in the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mes_actual", "mes_anterior")

  private val nullableRonGastosPeriodoAdapter: JsonAdapter<RonGastosPeriodo?> =
      moshi.adapter(RonGastosPeriodo::class.java, emptySet(), "mesActual")

  @Volatile
  private var constructorRef: Constructor<RonGastosSnapshot>? = null

  override fun toString(): String {
    return buildString(39) {
      append("GeneratedJsonAdapter(").append("RonGastosSnapshot").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): RonGastosSnapshot {
    var mesActual: RonGastosPeriodo? = null
    var mesAnterior: RonGastosPeriodo? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mesActual = nullableRonGastosPeriodoAdapter.fromJson(reader)
          // Clearing bit 0 or bit 1 marks mesActual or mesAnterior as supplied, even when the
          // supplied value is a JSON null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          mesAnterior = nullableRonGastosPeriodoAdapter.fromJson(reader)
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
    // 0xfffffffc means both bits were cleared; if only mes_anterior appeared, the mask is
    // 0xfffffffe, and the still-set bit 0 makes the defaults constructor give mesActual its
    // declared null.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RonGastosSnapshot(
        mesActual = mesActual,
        mesAnterior = mesAnterior
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RonGastosSnapshot> =
          this.constructorRef ?:
          RonGastosSnapshot::class.java.getDeclaredConstructor(RonGastosPeriodo::class.java,
          RonGastosPeriodo::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that follows the mask.
      return localConstructor.newInstance(
          mesActual,
          mesAnterior,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonGastosSnapshot?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null periods are still named here; the writer's null-serialisation setting decides whether
    // they appear in the output.
    writer.beginObject()
    writer.name("mes_actual")
    nullableRonGastosPeriodoAdapter.toJson(writer, value_.mesActual)
    writer.name("mes_anterior")
    nullableRonGastosPeriodoAdapter.toJson(writer, value_.mesAnterior)
    writer.endObject()
  }
}
