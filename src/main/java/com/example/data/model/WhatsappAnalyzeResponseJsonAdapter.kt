/*
 * Turns WhatsappAnalyzeResponse values into JSON objects and back. fromJson requires success,
 * accepts the six other keys in any order, and uses a bitmask to track which of them appeared. If
 * all six appeared, it calls the Kotlin constructor directly; otherwise it calls a
 * default-arguments constructor found by reflection and cached in constructorRef. toJson writes
 * the snake_case names termino_busqueda and sugerencias_respuesta for the camelCase properties.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WhatsappAnalyzeResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<WhatsappAnalyzeResponse>() {
  /**
   * Option indexes 0 to 6 match fromJson's when branches, and indexes 1 to 6 also match the mask
   * bits 2 through 64.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "intencion",
      "termino_busqueda", "productos", "sugerencias_respuesta", "nota", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "intencion")

  /**
   * The list types are built with Types.newParameterizedType so that elements are read as Product
   * or String rather than as untyped values.
   */
  private val nullableListOfProductAdapter: JsonAdapter<List<Product>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java), emptySet(),
      "productos")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "sugerenciasRespuesta")

  @Volatile
  private var constructorRef: Constructor<WhatsappAnalyzeResponse>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("WhatsappAnalyzeResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): WhatsappAnalyzeResponse {
    var success: Boolean? = null
    var intencion: String? = null
    var terminoBusqueda: String? = null
    var productos: List<Product>? = null
    var sugerenciasRespuesta: List<String>? = null
    var nota: String? = null
    var message: String? = null
    // Bit 0 belongs to success, which has no default, so it is never cleared; bits 1 to 6 are
    // cleared as their keys are read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for success is an error here, not a reason to use a default.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        1 -> {
          intencion = nullableStringAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        2 -> {
          terminoBusqueda = nullableStringAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        3 -> {
          productos = nullableListOfProductAdapter.fromJson(reader)
          mask = mask and (8.inv())
        }
        4 -> {
          sugerenciasRespuesta = nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (16.inv())
        }
        5 -> {
          nota = nullableStringAdapter.fromJson(reader)
          mask = mask and (32.inv())
        }
        6 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask = mask and (64.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF81 leaves only bit 0 and the bits from 7 up set, so it means all six defaulted keys
    // arrived; for example, a body with only success and productos gives 0xFFFFFFF7, and the
    // reflective branch then gives the other five fields their defaults.
    return if (mask == 0xFFFFFF81.toInt()) {
      // All parameters with defaults are provided, carry on in the Kotlin realm
      WhatsappAnalyzeResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          intencion = intencion,
          terminoBusqueda = terminoBusqueda,
          productos = productos,
          sugerenciasRespuesta = sugerenciasRespuesta,
          nota = nota,
          message = message
      )
    } else {
      // At least one parameter has a default value, search for the correct constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: WhatsappAnalyzeResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, List::class.java, List::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }

      // The arguments follow the property order, then the mask, then the marker; success is
      // checked before the call, so a missing success fails on this path too.
      localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          intencion,
          terminoBusqueda,
          productos,
          sugerenciasRespuesta,
          nota,
          message,
          mask,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Throws on a null value; otherwise it names success and all six optional keys in a fixed order
   * and passes each field, null or not, to its adapter.
   */
  override fun toJson(writer: JsonWriter, value: WhatsappAnalyzeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)

    writer.name("intencion")
    nullableStringAdapter.toJson(writer, value.intencion)

    writer.name("termino_busqueda")
    nullableStringAdapter.toJson(writer, value.terminoBusqueda)

    writer.name("productos")
    nullableListOfProductAdapter.toJson(writer, value.productos)

    writer.name("sugerencias_respuesta")
    nullableListOfStringAdapter.toJson(writer, value.sugerenciasRespuesta)

    writer.name("nota")
    nullableStringAdapter.toJson(writer, value.nota)

    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)

    writer.endObject()
  }
}
