/*
 * Moshi adapter for EmpresaConfig: fromJson reads the four string properties, skips unknown names
 * and clears bit i of mask0 for each options index i it finds. toJson writes the properties back
 * in the same order and under the same names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmpresaConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmpresaConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("nombre", "direccion",
      "telefono", "horario_texto")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "nombre")

  @Volatile
  private var constructorRef: Constructor<EmpresaConfig>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EmpresaConfig").append(')') }

  override fun fromJson(reader: JsonReader): EmpresaConfig {
    var nombre: String? = null
    var direccion: String? = null
    var telefono: String? = null
    var horarioTexto: String? = null
    // All four properties have defaults, so bits 0 to 3 are tracked, and starting from -1 they
    // begin set, meaning absent.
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
          nombre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          direccion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          telefono = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          horarioTexto = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 has only bits 0 to 3 clear, so the plain constructor runs only when all four keys
    // appeared; {"nombre": "X"} leaves mask0 at 0xfffffffe and goes to the synthetic constructor,
    // which defaults the three properties whose bits remain set.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return EmpresaConfig(
        nombre = nombre,
        direccion = direccion,
        telefono = telefono,
        horarioTexto = horarioTexto
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (has DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      return (this.constructorRef ?:
          EmpresaConfig::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Cached after the first reflective lookup; the four String types, the Int mask and the
        // marker must match the synthetic constructor's signature.
        this.constructorRef = it
      }).newInstance(
      nombre,
      direccion,
      telefono,
      horarioTexto,
      mask0,
      /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null value throws; null property values go to nullableStringAdapter, so whether they appear
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: EmpresaConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value_.nombre)
    writer.name("direccion")
    nullableStringAdapter.toJson(writer, value_.direccion)
    writer.name("telefono")
    nullableStringAdapter.toJson(writer, value_.telefono)
    writer.name("horario_texto")
    nullableStringAdapter.toJson(writer, value_.horarioTexto)
    writer.endObject()
  }
}
