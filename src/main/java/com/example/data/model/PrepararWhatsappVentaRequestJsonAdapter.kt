/*
 * Converts PrepararWhatsappVentaRequest to and from JSON with Moshi. fromJson reads keys by index
 * from a fixed name list and uses a String, a nullable String or a Boolean adapter for each value.
 * A bitmask records which of the five optional keys were present. When all five appear, it uses
 * the primary constructor. Otherwise the cached Kotlin defaults constructor applies the declared
 * defaults for the missing ones. toJson writes all six keys back under their JSON names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

public class PrepararWhatsappVentaRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PrepararWhatsappVentaRequest>() {
  /**
   * Index order here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("base_url", "whatsapp", "nombre",
      "encolar", "actualizar_cola", "incluir_html")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "baseUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "whatsapp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "encolar")

  /**
   * Found once by reflection and shared across calls. Volatile publishes the cached value to other
   * threads.
   */
  @Volatile
  private var constructorRef: Constructor<PrepararWhatsappVentaRequest>? = null

  /**
   * The capacity of 50 equals the length of the built text.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("PrepararWhatsappVentaRequest").append(')') }

  override fun fromJson(reader: JsonReader): PrepararWhatsappVentaRequest {
    var baseUrl: String? = null
    var whatsapp: String? = null
    var nombre: String? = null
    var encolar: Boolean = false
    var actualizarCola: Boolean = false
    // These falses are placeholders, not defaults. If incluir_html is absent, bit 5 stays set and
    // the defaults constructor substitutes true, so this false never reaches the object.
    var incluirHtml: Boolean = false
    // Bits 1 to 5 track the optional keys. Bit 0 belongs to baseUrl, which has no default, so it
    // is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for base_url throws at once, while a missing key fails later through
        // missingProperty.
        0 -> {
          baseUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull("baseUrl", "base_url",
              reader)
        }
        1 -> {
          whatsapp = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        2 -> {
          nombre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        // A JSON null for any Boolean field throws instead of falling back to the default.
        3 -> {
          encolar = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("encolar", "encolar",
              reader)
          mask0 = mask0 and (0x00000008).inv()
        }
        4 -> {
          actualizarCola = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("actualizarCola",
              "actualizar_cola", reader)
          mask0 = mask0 and (0x00000010).inv()
        }
        5 -> {
          incluirHtml = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("incluirHtml",
              "incluir_html", reader)
          mask0 = mask0 and (0x00000020).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All optional properties were present, so the primary constructor can be used directly
    if (mask0 == -63) {
      return PrepararWhatsappVentaRequest(
        baseUrl = baseUrl ?: throw missingProperty("baseUrl", "base_url", reader),
        whatsapp = whatsapp,
        nombre = nombre,
        encolar = encolar,
        actualizarCola = actualizarCola,
        incluirHtml = incluirHtml,
      )
    } else {
      // The constructor parameters are primitive booleans, followed by the int mask and the
      // marker. Example: a body with only base_url and encolar true gives mask0 = -9, producing
      // null, null, true, false, true.
      val localConstructor: Constructor<PrepararWhatsappVentaRequest> = this.constructorRef ?:
          PrepararWhatsappVentaRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          baseUrl ?: throw missingProperty("baseUrl", "base_url", reader),
          whatsapp,
          nombre,
          encolar,
          actualizarCola,
          incluirHtml,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PrepararWhatsappVentaRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, including defaults and nulls, so the output always holds all six
    // names.
    writer.beginObject()
    writer.name("base_url")
    stringAdapter.toJson(writer, value_.baseUrl)
    writer.name("whatsapp")
    nullableStringAdapter.toJson(writer, value_.whatsapp)
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value_.nombre)
    writer.name("encolar")
    booleanAdapter.toJson(writer, value_.encolar)
    writer.name("actualizar_cola")
    booleanAdapter.toJson(writer, value_.actualizarCola)
    writer.name("incluir_html")
    booleanAdapter.toJson(writer, value_.incluirHtml)
    writer.endObject()
  }
}
