/*
 * Converts RonGastosAnalisis to and from JSON with Moshi, using the snake_case keys declared by
 * its Json annotations. fromJson walks the object once, stores each recognised value and clears
 * that key's bit in a mask. It then calls the primary constructor, or the default-arguments
 * constructor when keys were missing. Element parsing for gastos_analizados is delegated to the
 * adapter Moshi provides for RonGastoAnalizado, and toJson mirrors the same key order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "EnumEntryName",
    "RedundantVisibilityModifier",
    "UNCHECKED_CAST",
    "UnusedImport"
)
@OptIn(ExperimentalStdlibApi::class)
public class RonGastosAnalisisJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RonGastosAnalisis>() {
  /**
   * List order fixes the indices selectName returns; each index must match its branch below and
   * the bit that branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("total_gastos", "total_deducible",
      "ahorro_isr_potencial", "gastos_analizados", "oportunidades")

  /**
   * A single Double adapter serves totalGastos, totalDeducible and ahorroIsrPotencial.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "totalGastos")

  /**
   * Each element of the list is parsed by the adapter Moshi resolves for RonGastoAnalizado, so
   * errors inside an element surface from there.
   */
  private val nullableListOfRonGastoAnalizadoAdapter:
      JsonAdapter<List<RonGastoAnalizado>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RonGastoAnalizado::class.java),
      emptySet(), "gastosAnalizados")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "oportunidades")

  /**
   * Holds the reflectively found constructor after the first incomplete object; racing threads may
   * each look it up and store an equivalent one.
   */
  @Volatile
  private var constructorRef: Constructor<RonGastosAnalisis>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RonGastosAnalisis").append(')')
    }

  override fun fromJson(reader: JsonReader): RonGastosAnalisis {
    var totalGastos: Double? = null
    var totalDeducible: Double? = null
    var ahorroIsrPotencial: Double? = null
    var gastosAnalizados: List<RonGastoAnalizado>? = null
    var oportunidades: List<String>? = null
    // Each cleared bit marks a property read from JSON; set bits fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present key clears its bit even when its value is JSON null, and a duplicate key
        // simply overwrites the earlier value.
        0 -> {
          totalGastos = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          totalDeducible = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          ahorroIsrPotencial = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          gastosAnalizados = nullableListOfRonGastoAnalizadoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          oportunidades = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // A key not in options is skipped along with its full value, so the next iteration
          // starts at the following key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality holds only when all five low bits are cleared, meaning every key appeared and no
    // defaults are needed.
    if (mask0 == 0xffffffe0.toInt()) {
      return RonGastosAnalisis(
        totalGastos = totalGastos,
        totalDeducible = totalDeducible,
        ahorroIsrPotencial = ahorroIsrPotencial,
        gastosAnalizados = gastosAnalizados,
        oportunidades = oportunidades
      )
    }
    // The parameter list is the five properties, then the int mask and the marker parameter of
    // Kotlin's default-arguments constructor.
    val localConstructor = this.constructorRef ?:
        RonGastosAnalisis::class.java.getDeclaredConstructor(Double::class.javaObjectType,
        Double::class.javaObjectType, Double::class.javaObjectType, List::class.java,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // With only total_gastos and gastos_analizados present, mask0 is 0xfffffff6. The set bits 1, 2
    // and 4 give totalDeducible, ahorroIsrPotencial and oportunidades their null defaults, and the
    // trailing null fills the marker slot.
    return localConstructor.newInstance(
        totalGastos,
        totalDeducible,
        ahorroIsrPotencial,
        gastosAnalizados,
        oportunidades,
        mask0,
        null
    )
  }

  /**
   * Writes all five keys in order; null properties become JSON null or are omitted when the writer
   * is not serializing nulls.
   */
  override fun toJson(writer: JsonWriter, value_: RonGastosAnalisis?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total_gastos")
    nullableDoubleAdapter.toJson(writer, value_.totalGastos)
    writer.name("total_deducible")
    nullableDoubleAdapter.toJson(writer, value_.totalDeducible)
    writer.name("ahorro_isr_potencial")
    nullableDoubleAdapter.toJson(writer, value_.ahorroIsrPotencial)
    writer.name("gastos_analizados")
    nullableListOfRonGastoAnalizadoAdapter.toJson(writer, value_.gastosAnalizados)
    writer.name("oportunidades")
    nullableListOfStringAdapter.toJson(writer, value_.oportunidades)
    writer.endObject()
  }
}
