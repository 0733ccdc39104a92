/*
 * Converts RonGastoAnalizado to and from a six-key JSON object with Moshi. fromJson reads keys in
 * any order into locals and records in a bit mask which keys appeared. It then builds the object
 * either directly or through the Kotlin default-arguments constructor. toJson writes every
 * property back under the same keys, using nested adapters fetched once from the Moshi instance
 * passed to the constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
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
public class RonGastoAnalizadoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RonGastoAnalizado>() {
  /**
   * The index selectName returns is the position in this list, so each entry must match its branch
   * in fromJson and the bit that branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("concepto", "monto", "deducible",
      "razon", "nivel", "alternativa")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "concepto")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "monto")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "deducible")

  /**
   * Caches the reflective constructor after the first lookup; if two threads race, each looks it
   * up and stores an equivalent one.
   */
  @Volatile
  private var constructorRef: Constructor<RonGastoAnalizado>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RonGastoAnalizado").append(')')
    }

  override fun fromJson(reader: JsonReader): RonGastoAnalizado {
    var concepto: String? = null
    var monto: Double? = null
    var deducible: Boolean? = null
    var razon: String? = null
    var nivel: String? = null
    var alternativa: String? = null
    // Each cleared bit marks a property read from JSON; set bits fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Bit n belongs to option index n. A key given as JSON null still clears its bit, so null
        // is passed instead of the default, and a repeated key overwrites the earlier value.
        0 -> {
          concepto = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          monto = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          deducible = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          razon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          nivel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          alternativa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // An unknown key is consumed with its whole value, however nested, so the loop resumes
          // at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All six low bits cleared means every key was present, so no reflection is needed; with only
    // concepto and monto present, mask0 ends as 0xfffffffc and the reflective path runs.
    if (mask0 == 0xffffffc0.toInt()) {
      return RonGastoAnalizado(
        concepto = concepto,
        monto = monto,
        deducible = deducible,
        razon = razon,
        nivel = nivel,
        alternativa = alternativa
      )
    }
    // The parameters are the six properties followed by the int mask and the marker that Kotlin
    // adds to a constructor with default arguments.
    val localConstructor = this.constructorRef ?:
        RonGastoAnalizado::class.java.getDeclaredConstructor(String::class.java,
        Double::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Bits still set make the constructor use declared defaults, here for razon, nivel and
    // alternativa in the example above; the trailing null fills the marker slot.
    return localConstructor.newInstance(
        concepto,
        monto,
        deducible,
        razon,
        nivel,
        alternativa,
        mask0,
        null
    )
  }

  /**
   * Writes all six keys in fixed order; a null property becomes JSON null, or its name is dropped
   * when the writer does not serialize nulls.
   */
  override fun toJson(writer: JsonWriter, value_: RonGastoAnalizado?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("concepto")
    nullableStringAdapter.toJson(writer, value_.concepto)
    writer.name("monto")
    nullableDoubleAdapter.toJson(writer, value_.monto)
    writer.name("deducible")
    nullableBooleanAdapter.toJson(writer, value_.deducible)
    writer.name("razon")
    nullableStringAdapter.toJson(writer, value_.razon)
    writer.name("nivel")
    nullableStringAdapter.toJson(writer, value_.nivel)
    writer.name("alternativa")
    nullableStringAdapter.toJson(writer, value_.alternativa)
    writer.endObject()
  }
}
