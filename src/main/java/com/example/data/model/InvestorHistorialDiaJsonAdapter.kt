/*
 * Converts JSON objects to and from InvestorHistorialDia with Moshi. fromJson walks the object's
 * keys and matches each one against the options table by index. It reads each value with a
 * delegate adapter for that type and clears one bit of mask0 for each property it sees. After the
 * object ends, the mask decides between calling the constructor directly and using a cached
 * reflective constructor that lets Kotlin fill in defaults for absent properties. toJson writes
 * all seventeen keys back in the same order and spelling.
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
 *  Moshi JsonAdapter for Properties of [InvestorHistorialDia].
 *  GENERATED CODE - DO NOT MODIFY BY HAND
 */
public class InvestorHistorialDiaJsonAdapter(moshi: Moshi) :
    JsonAdapter<InvestorHistorialDia>() {
  /**
   * JSON key names in property order. selectName returns a key's index in this list, so fromJson's
   * cases 0 to 16, and the bit each case clears, must stay aligned with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fecha", "titulo", "dia_semana",
      "apertura_invertido", "apertura_productos", "apertura_pz", "cierre_invertido",
      "cierre_productos", "cierre_pz", "cargaste", "pz", "n_codigos", "categoria", "via",
      "ganancia_si_vende", "codigos", "lineas")

  /**
   * One delegate serves every property of its type, and the trailing name is that of the first
   * property using it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fecha")

  /**
   * Boxed types come from javaObjectType, so the delegate can hand back null for a JSON null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "aperturaInvertido")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "aperturaProductos")

  /**
   * A parameterized List<String> type is built so that elements are read as strings rather than
   * untyped values.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "codigos")

  private val nullableListOfInvestorHistorialLineaAdapter:
      JsonAdapter<List<InvestorHistorialLinea>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InvestorHistorialLinea::class.java),
      emptySet(), "lineas")

  @Volatile
  private var constructorRef: Constructor<InvestorHistorialDia>? = null

  /**
   * Capacity 42 is the exact output length: 21 characters for the prefix, 20 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("InvestorHistorialDia").append(')') }

  @Suppress("UNCHECKED_CAST", "LocalVariableName")
  override fun fromJson(reader: JsonReader): InvestorHistorialDia {
    var fecha: String? = null
    var titulo: String? = null
    var diaSemana: String? = null
    var aperturaInvertido: Double? = null
    var aperturaProductos: Int? = null
    var aperturaPz: Double? = null
    var cierreInvertido: Double? = null
    var cierreProductos: Int? = null
    var cierrePz: Double? = null
    var cargaste: Double? = null
    var pz: Double? = null
    var nCodigos: Int? = null
    var categoria: String? = null
    var via: String? = null
    var gananciaSiVende: Double? = null
    var codigos: List<String>? = null
    var lineas: List<InvestorHistorialLinea>? = null
    // A set bit i means property i, in options order, has not been seen. Starting at -1 marks all
    // of them absent, and the bits above 16 stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for a name not listed.
      when (reader.selectName(options)) {
        0 -> {
          // fecha
          fecha = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value was null, so an explicit null overrides
          // any default. A repeated key overwrites the earlier value, and its bit stays cleared.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // titulo
          titulo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // diaSemana
          diaSemana = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // aperturaInvertido
          aperturaInvertido = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // aperturaProductos
          aperturaProductos = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // aperturaPz
          aperturaPz = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // cierreInvertido
          cierreInvertido = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // cierreProductos
          cierreProductos = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // cierrePz
          cierrePz = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // cargaste
          cargaste = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // pz
          pz = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // nCodigos
          nCodigos = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // categoria
          categoria = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          // via
          via = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          // gananciaSiVende
          gananciaSiVende = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          // codigos
          codigos = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          // lineas
          lineas = nullableListOfInvestorHistorialLineaAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is true only when all 17 keys appeared, so no default is needed. Example: an object
    // holding just fecha and lineas leaves mask0 at 0xfffefffe and takes the else branch.
    if (mask0 == 0xfffe0000.toInt()) {
      return InvestorHistorialDia(
          fecha = fecha,
          titulo = titulo,
          diaSemana = diaSemana,
          aperturaInvertido = aperturaInvertido,
          aperturaProductos = aperturaProductos,
          aperturaPz = aperturaPz,
          cierreInvertido = cierreInvertido,
          cierreProductos = cierreProductos,
          cierrePz = cierrePz,
          cargaste = cargaste,
          pz = pz,
          nCodigos = nCodigos,
          categoria = categoria,
          via = via,
          gananciaSiVende = gananciaSiVende,
          codigos = codigos,
          lineas = lineas
      )
    } else {
      // Kotlin's defaults constructor takes the 17 property types, then an int mask and a
      // DefaultConstructorMarker. It is looked up once and kept in constructorRef.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<InvestorHistorialDia> = this.constructorRef ?:
          InvestorHistorialDia::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Double::class.javaObjectType, Int::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Double::class.javaObjectType, List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set bits in mask0 make the constructor use the declared default for those parameters
      // instead of the null passed here. The marker argument is always null.
      return localConstructor.newInstance(
          fecha,
          titulo,
          diaSemana,
          aperturaInvertido,
          aperturaProductos,
          aperturaPz,
          cierreInvertido,
          cierreProductos,
          cierrePz,
          cargaste,
          pz,
          nCodigos,
          categoria,
          via,
          gananciaSiVende,
          codigos,
          lineas,
          mask0,
          null
      )
    }
  }

  /**
   * Every property is written under the key fromJson reads. Whether null-valued keys reach the
   * output depends on the writer's serializeNulls setting, and a dropped key reads back as its
   * default rather than null.
   */
  override fun toJson(writer: JsonWriter, value_: InvestorHistorialDia?) {
    if (value_ == null) {
      // A null top-level value is rejected; wrapping this adapter with nullSafe() writes JSON null
      // instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fecha")
    nullableStringAdapter.toJson(writer, value_.fecha)

    writer.name("titulo")
    nullableStringAdapter.toJson(writer, value_.titulo)

    writer.name("dia_semana")
    nullableStringAdapter.toJson(writer, value_.diaSemana)

    writer.name("apertura_invertido")
    nullableDoubleAdapter.toJson(writer, value_.aperturaInvertido)

    writer.name("apertura_productos")
    nullableIntAdapter.toJson(writer, value_.aperturaProductos)

    writer.name("apertura_pz")
    nullableDoubleAdapter.toJson(writer, value_.aperturaPz)

    writer.name("cierre_invertido")
    nullableDoubleAdapter.toJson(writer, value_.cierreInvertido)

    writer.name("cierre_productos")
    nullableIntAdapter.toJson(writer, value_.cierreProductos)

    writer.name("cierre_pz")
    nullableDoubleAdapter.toJson(writer, value_.cierrePz)

    writer.name("cargaste")
    nullableDoubleAdapter.toJson(writer, value_.cargaste)

    writer.name("pz")
    nullableDoubleAdapter.toJson(writer, value_.pz)

    writer.name("n_codigos")
    nullableIntAdapter.toJson(writer, value_.nCodigos)

    writer.name("categoria")
    nullableStringAdapter.toJson(writer, value_.categoria)

    writer.name("via")
    nullableStringAdapter.toJson(writer, value_.via)

    writer.name("ganancia_si_vende")
    nullableDoubleAdapter.toJson(writer, value_.gananciaSiVende)

    writer.name("codigos")
    nullableListOfStringAdapter.toJson(writer, value_.codigos)

    writer.name("lineas")
    nullableListOfInvestorHistorialLineaAdapter.toJson(writer, value_.lineas)

    writer.endObject()
  }
}
