/*
 * Converts PrepararWhatsappDocResponse to and from JSON with Moshi. fromJson matches each key
 * against a fixed name list and hands values to a Boolean adapter or a nullable String adapter. It
 * also records in a bitmask which optional keys it has seen. If every optional key appeared, it
 * calls the primary constructor. Otherwise it calls the Kotlin defaults constructor, which it
 * finds by reflection once and then caches. toJson writes all seven keys in declaration order.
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

public class PrepararWhatsappDocResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PrepararWhatsappDocResponse>() {
  /**
   * selectName returns the index of the matched name in this list, and the when branches in
   * fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "mensaje", "wa_url",
      "pdf_url_path", "telefono", "tipo", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mensaje")

  /**
   * Cached defaults constructor. Volatile makes a lookup done on one thread visible to other
   * threads, and a concurrent first call only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PrepararWhatsappDocResponse>? = null

  /**
   * The capacity of 49 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PrepararWhatsappDocResponse").append(')') }

  override fun fromJson(reader: JsonReader): PrepararWhatsappDocResponse {
    var success: Boolean? = null
    var mensaje: String? = null
    var waUrl: String? = null
    var pdfUrlPath: String? = null
    var telefono: String? = null
    var tipo: String? = null
    var message: String? = null
    // A set bit i means parameter i takes its default. Bits 1 to 6 are cleared as each optional
    // key is read, and bit 0 for success is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for success throws here, while a missing success is caught later by
        // missingProperty. A repeated key overwrites the earlier value.
        0 -> {
          success = booleanAdapter.fromJson(reader) ?:
              throw unexpectedNull("success", "success", reader)
        }
        1 -> {
          mensaje = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        2 -> {
          waUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        3 -> {
          pdfUrlPath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000008).inv()
        }
        4 -> {
          telefono = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000010).inv()
        }
        5 -> {
          tipo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000020).inv()
        }
        6 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000040).inv()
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
    if (mask0 == -127) {
      return PrepararWhatsappDocResponse(
        success = success ?: throw missingProperty("success", "success", reader),
        mensaje = mensaje,
        waUrl = waUrl,
        pdfUrlPath = pdfUrlPath,
        telefono = telefono,
        tipo = tipo,
        message = message,
      )
    } else {
      // Example: a body with only success and wa_url gives mask0 = -1 and not 0x04 = -5, so the
      // other five strings take their null defaults. The trailing null fills the marker parameter.
      val localConstructor: Constructor<PrepararWhatsappDocResponse> = this.constructorRef ?:
          PrepararWhatsappDocResponse::class.java.getDeclaredConstructor(Boolean::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          success ?: throw missingProperty("success", "success", reader),
          mensaje,
          waUrl,
          pdfUrlPath,
          telefono,
          tipo,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PrepararWhatsappDocResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written under the same JSON name that fromJson accepts, whether its value
    // is null or not.
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("mensaje")
    nullableStringAdapter.toJson(writer, value_.mensaje)
    writer.name("wa_url")
    nullableStringAdapter.toJson(writer, value_.waUrl)
    writer.name("pdf_url_path")
    nullableStringAdapter.toJson(writer, value_.pdfUrlPath)
    writer.name("telefono")
    nullableStringAdapter.toJson(writer, value_.telefono)
    writer.name("tipo")
    nullableStringAdapter.toJson(writer, value_.tipo)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
