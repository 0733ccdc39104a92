/*
 * Converts CadenciaLiquidacion to and from JSON with Moshi. fromJson reads keys in any order and
 * clears one bit of mask0 for each property it sees. When all six were present it calls the
 * constructor directly; otherwise it calls a cached reflective constructor that applies the
 * defaults for absent keys. Unknown keys are skipped and no property is required. toJson always
 * writes all six keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CadenciaLiquidacionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CadenciaLiquidacion>() {
  /**
   * Indices returned by selectName follow this order and must match the numbered branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cadencia", "etiqueta", "proxima",
      "periodo_inicio", "periodo_fin", "cada_n_dias")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "cadencia")

  /**
   * Uses the boxed Integer type so that a JSON null can be returned as a Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "cadaNDias")

  @Volatile
  private var constructorRef: Constructor<CadenciaLiquidacion>? = null

  /**
   * 41 is the exact result length: a 21-character prefix, the 19-character class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CadenciaLiquidacion").append(')')
  }

  override fun fromJson(reader: JsonReader): CadenciaLiquidacion {
    err@ try {
      var cadencia: String? = null
      var etiqueta: String? = null
      var proxima: String? = null
      var periodoInicio: String? = null
      var periodoFin: String? = null
      var cadaNDias: Int? = null
      // Bits 0 to 5 stand for the six constructor parameters. A bit left set after the loop means
      // that parameter takes its default.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            // A JSON null is stored as null and still counts as present, so it clears the bit.
            cadencia = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 0).inv()
            mask0 = mask0 and -2
          }
          1 -> {
            etiqueta = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 1).inv()
            mask0 = mask0 and -3
          }
          2 -> {
            proxima = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 2).inv()
            mask0 = mask0 and -5
          }
          3 -> {
            periodoInicio = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 3).inv()
            mask0 = mask0 and -9
          }
          4 -> {
            periodoFin = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 4).inv()
            mask0 = mask0 and -17
          }
          5 -> {
            cadaNDias = nullableIntAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 5).inv()
            mask0 = mask0 and -33
          }
        }
      }
      reader.endObject()
      // -64 means the low six bits are all cleared. Example: a body with only "cadencia" leaves
      // mask0 at -2, so bits 1 to 5 stay set and the reflective path applies defaults for those
      // five.
      if (mask0 == -64) {
        return CadenciaLiquidacion(
          cadencia = cadencia,
          etiqueta = etiqueta,
          proxima = proxima,
          periodoInicio = periodoInicio,
          periodoFin = periodoFin,
          cadaNDias = cadaNDias
        )
      }
      // The lookup covers six property types, then the int mask and the marker, and must match the
      // class's defaults constructor exactly.
      val localConstructor: Constructor<CadenciaLiquidacion> = this.constructorRef ?:
          CadenciaLiquidacion::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          cadencia,
          etiqueta,
          proxima,
          periodoInicio,
          periodoFin,
          cadaNDias,
          mask0,
          null
      )
    } catch (Throwable: Throwable) {
      throw Throwable
    }
  }

  /**
   * Rejects null; callers that need null output wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CadenciaLiquidacion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cadencia")
    nullableStringAdapter.toJson(writer, value_.cadencia)
    writer.name("etiqueta")
    nullableStringAdapter.toJson(writer, value_.etiqueta)
    writer.name("proxima")
    nullableStringAdapter.toJson(writer, value_.proxima)
    writer.name("periodo_inicio")
    nullableStringAdapter.toJson(writer, value_.periodoInicio)
    writer.name("periodo_fin")
    nullableStringAdapter.toJson(writer, value_.periodoFin)
    writer.name("cada_n_dias")
    nullableIntAdapter.toJson(writer, value_.cadaNDias)
    writer.endObject()
  }
}
