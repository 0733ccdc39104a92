/*
 * Reads and writes GenerarPdfCotizacionProveedorResponse as JSON. fromJson collects each known key
 * into a local and records in mask0 which optional keys appeared. When both optional keys were
 * present it calls the primary constructor; otherwise it calls the Kotlin default-arguments
 * constructor through reflection, so absent keys get their declared defaults. That reflective
 * constructor is looked up once and cached in constructorRef. toJson writes the three keys in a
 * fixed order.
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
 * @see GenerarPdfCotizacionProveedorResponse
 */
public class GenerarPdfCotizacionProveedorResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenerarPdfCotizacionProveedorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message",
      "cotizaciones")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val nullableListOfCotizacionProveedorCreadaAdapter:
      JsonAdapter<List<CotizacionProveedorCreada>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CotizacionProveedorCreada::class.java), emptySet(), "cotizaciones")

  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("GenerarPdfCotizacionProveedorResponse")
      append(')') }

  public override fun fromJson(reader: JsonReader): GenerarPdfCotizacionProveedorResponse {
    var success: Boolean? = null
    var message: String? = null
    var cotizaciones: List<CotizacionProveedorCreada>? = null
    // mask0 starts with every bit set. Bit 1 stands for message and bit 2 for cotizaciones, and a
    // bit is cleared when its key is read, even if the value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          // Clears bit 1 (0x2), so -1 becomes 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          cotizaciones = nullableListOfCotizacionProveedorCreadaAdapter.fromJson(reader)
          // Clears bit 2 (0x4); if both keys were read the mask becomes 0xfffffff9.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This equals 0xfffffff9 only when both optional keys appeared, because bit 0 is never
    // cleared. For example, with only message present mask0 is 0xfffffffd, so the else branch
    // runs.
    if (mask0 == 0xfffffff9.toInt()) {
      return GenerarPdfCotizacionProveedorResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          message = message,
          cotizaciones = cotizaciones
      )
    } else {
      // The parameter list mirrors the default-arguments constructor: the three properties, the
      // Int mask and a marker type. If these do not match the data class, getDeclaredConstructor
      // throws.
      val localConstructor: Constructor<GenerarPdfCotizacionProveedorResponse> =
          this.constructorRef ?:
          GenerarPdfCotizacionProveedorResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              String::class.java, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A set bit in mask0 tells the constructor to use that parameter's default. With 0xfffffffd,
      // cotizaciones gets its default null while the message that was read is kept. The trailing
      // null fills the marker slot.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          message,
          cotizaciones,
          mask0,
          null
      )
    }
  }

  /**
   * Null input throws, so wrap the adapter with nullSafe to write null.
   */
  public override fun toJson(writer: JsonWriter, value_: GenerarPdfCotizacionProveedorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("cotizaciones")
    nullableListOfCotizacionProveedorCreadaAdapter.toJson(writer, value_.cotizaciones)
    writer.endObject()
  }

  /**
   * Volatile, so a constructor stored by one thread is seen by others. Concurrent first calls may
   * each look it up and store an equivalent result.
   */
  @Volatile
  private var constructorRef: Constructor<GenerarPdfCotizacionProveedorResponse>? = null
}
