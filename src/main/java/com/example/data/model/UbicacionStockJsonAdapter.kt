/*
 * Converts UbicacionStock to and from a JSON object with Moshi. fromJson matches keys by index
 * against options, decodes each value with the adapter for its type, and clears that property's
 * bit in mask0. The required ubicacion is the exception: it has no default and no bit cleared, and
 * a null or missing value aborts with an exception built by Util. After the loop, the defaults
 * mask decides between the primary constructor and a reflected default-arguments constructor
 * cached in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UbicacionStockJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UbicacionStock>() {
  /**
   * The when branches in fromJson depend on this order: "id" is 0 through "notas" at 5, and -1 for
   * unknown names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "ubicacion", "cantidad",
      "cantidad_minima", "es_ubicacion_principal", "notas")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  /**
   * This non-nullable adapter is used only for ubicacion, and its result is still checked for null
   * in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ubicacion")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "cantidad")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "esUbicacionPrincipal")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "notas")

  @Volatile
  private var constructorRef: Constructor<UbicacionStock>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UbicacionStock").append(')') }

  override fun fromJson(reader: JsonReader): UbicacionStock {
    var id: Int? = null
    var ubicacion: String? = null
    var cantidad: Double? = null
    var cantidadMinima: Double? = null
    var esUbicacionPrincipal: Boolean? = null
    var notas: String? = null
    // A set bit means the property was absent and takes its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // An explicit JSON null for ubicacion fails here; no mask bit is cleared because the
          // property has no default.
          ubicacion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ubicacion",
              "ubicacion", reader)
        }
        2 -> {
          // A null that is present keeps cantidad null instead of the 0.0 default, since the bit
          // is cleared either way.
          cantidad = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          cantidadMinima = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          esUbicacionPrincipal = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          notas = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // Unknown keys are consumed, both name and value, so parsing continues with the next
          // entry.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0x1, 0x4, 0x8, 0x10 and 0x20 from -1 gives 0xffffffc2, and bit 0x2 for
    // ubicacion is never cleared. If "notas" was absent, mask0 is 0xffffffe2 and the reflective
    // path fills notas with null.
    if (mask0 == 0xffffffc2.toInt()) {
      return UbicacionStock(
          id = id,
          ubicacion = ubicacion ?: throw Util.missingProperty("ubicacion", "ubicacion", reader),
          cantidad = cantidad,
          cantidadMinima = cantidadMinima,
          esUbicacionPrincipal = esUbicacionPrincipal,
          notas = notas
      )
    } else {
      // Parameter types are the six property types, then the int mask and the default-constructor
      // marker, matching Kotlin's synthetic default-arguments constructor.
      val localConstructor: Constructor<UbicacionStock> = this.constructorRef ?:
          UbicacionStock::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
          Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          id,
          ubicacion ?: throw Util.missingProperty("ubicacion", "ubicacion", reader),
          cantidad,
          cantidadMinima,
          esUbicacionPrincipal,
          notas,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: UbicacionStock?) {
    // This adapter rejects a null value itself; wrapping it with nullSafe() writes a JSON null
    // instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All six keys are written in options order, with ubicacion going through the non-nullable
    // adapter.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.name("ubicacion")
    stringAdapter.toJson(writer, value.ubicacion)
    writer.name("cantidad")
    nullableDoubleAdapter.toJson(writer, value.cantidad)
    writer.name("cantidad_minima")
    nullableDoubleAdapter.toJson(writer, value.cantidadMinima)
    writer.name("es_ubicacion_principal")
    nullableBooleanAdapter.toJson(writer, value.esUbicacionPrincipal)
    writer.name("notas")
    nullableStringAdapter.toJson(writer, value.notas)
    writer.endObject()
  }
}
