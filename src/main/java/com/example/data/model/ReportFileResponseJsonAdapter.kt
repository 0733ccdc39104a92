/*
 * Converts ReportFileResponse to and from JSON, reading the keys "success", "archivo_url",
 * "content" and "message". While reading, fromJson tracks which of the three string fields were
 * present in a bit mask. If all three were seen it calls the constructor directly. Otherwise it
 * calls the Kotlin defaults constructor through reflection, and it caches that constructor after
 * the first lookup.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportFileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ReportFileResponse>() {
  /**
   * Keys are matched by position, so their order sets the case numbers 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "archivo_url",
      "content", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  /**
   * One adapter serves archivo_url, content and message, because all three are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "archivoUrl")

  /**
   * Volatile, so a constructor cached by one thread is seen by others. If two threads race, each
   * just looks it up and stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ReportFileResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ReportFileResponse").append(')') }

  override fun fromJson(reader: JsonReader): ReportFileResponse {
    var success: Boolean? = null
    var archivoUrl: String? = null
    var content: String? = null
    var message: String? = null
    // Bit n stands for constructor parameter n. All bits start set, and bits 1 to 3 are cleared as
    // their keys are read. Success has no bit because it has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Success is required. A JSON null fails here with unexpectedNull, while a missing key
        // fails later with missingProperty.
        0 -> {
          // success
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          // archivo_url
          archivoUrl = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null overrides the
          // default instead of falling back to it.
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // content
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          // message
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 is -1 with bits 1, 2 and 3 cleared. This means all three optional keys appeared.
    // For example, {"success":true,"content":"x"} gives -1 with only bit 2 cleared, which is
    // 0xfffffffb, so it goes to the reflective branch.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are non-null, actual call.
      return ReportFileResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        archivoUrl = archivoUrl,
        content = content,
        message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ReportFileResponse> =
          this.constructorRef ?:
          ReportFileResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The cache is filled on the first miss, so the reflective lookup is paid only once per
          // adapter.
          this.constructorRef = it
        }
      // The mask tells the synthetic constructor which parameters get their defaults. The trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          archivoUrl,
          content,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: ReportFileResponse?) {
    // Null input is rejected here, and nullSafe() is the way to accept it.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, `value`.success)
    writer.name("archivo_url")
    nullableStringAdapter.toJson(writer, `value`.archivoUrl)
    writer.name("content")
    nullableStringAdapter.toJson(writer, `value`.content)
    writer.name("message")
    nullableStringAdapter.toJson(writer, `value`.message)
    writer.endObject()
  }
}
