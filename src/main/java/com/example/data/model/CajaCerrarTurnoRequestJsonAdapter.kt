/*
 * Converts CajaCerrarTurnoRequest to and from a JSON object with snake_case keys, using Moshi
 * adapters looked up once per field type. fromJson reads keys in any order and records each
 * defaulted property it sees in a bitmask. It then calls either the plain constructor or a cached
 * reflective defaults constructor. toJson always writes all four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
internal class CajaCerrarTurnoRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CajaCerrarTurnoRequest>() {
  /**
   * selectName returns a key's index in this list, or -1, so this order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("monto_cierre", "empleado_cierre",
      "notas", "generar_documentos")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "montoCierre")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "empleadoCierre")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "generarDocumentos")

  /**
   * Caches the reflective constructor lookup; two threads racing here each store an equivalent
   * constructor, so no lock is needed.
   */
  @Volatile
  private var constructorRef: Constructor<CajaCerrarTurnoRequest>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CajaCerrarTurnoRequest").append(')') }

  override fun fromJson(reader: JsonReader): CajaCerrarTurnoRequest {
    var montoCierre: Double? = null
    var empleadoCierre: String? = null
    var notas: String? = null
    var generarDocumentos: Boolean? = false
    // A set bit marks a parameter not seen in the JSON; bit 0 (montoCierre) has no default and is
    // never cleared, while bits 1 to 3 follow the other properties.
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
          // An explicit JSON null throws here, while an absent key is reported later by
          // missingProperty.
          montoCierre = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("montoCierre",
              "monto_cierre", reader)
        }
        1 -> {
          empleadoCierre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          notas = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          generarDocumentos = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generarDocumentos", "generar_documentos", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 is -1 with bits 1, 2 and 3 cleared, so all optional keys were present; with only
    // monto_cierre and notas the mask is 0xfffffffb and the reflective branch runs.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CajaCerrarTurnoRequest(
        montoCierre = montoCierre ?: throw Util.missingProperty("montoCierre", "monto_cierre", reader),
        empleadoCierre = empleadoCierre,
        notas = notas,
        generarDocumentos = generarDocumentos!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CajaCerrarTurnoRequest> = this.constructorRef ?:
          CajaCerrarTurnoRequest::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // For each set mask bit, Kotlin's defaults constructor ignores the passed argument and uses
      // the declared default, so the false placeholder for generarDocumentos does not leak
      // through.
      return localConstructor.newInstance(
          montoCierre ?: throw Util.missingProperty("montoCierre", "monto_cierre", reader),
          empleadoCierre,
          notas,
          generarDocumentos,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CajaCerrarTurnoRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are handed to their adapters; whether their keys then appear depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("monto_cierre")
    doubleAdapter.toJson(writer, value_.montoCierre)
    writer.name("empleado_cierre")
    nullableStringAdapter.toJson(writer, value_.empleadoCierre)
    writer.name("notas")
    nullableStringAdapter.toJson(writer, value_.notas)
    writer.name("generar_documentos")
    booleanAdapter.toJson(writer, value_.generarDocumentos)
    writer.endObject()
  }
}
