/*
 * Converts ApkUpdateResponse to and from JSON with Moshi, mapping the snake_case keys in options
 * to the Kotlin properties. fromJson reads keys in any order into local variables and clears one
 * bit of mask0 for each defaulted property it sees. If all of those were present it calls the
 * constructor directly; otherwise it calls a cached reflective constructor that fills in defaults
 * for the absent ones. toJson writes every property back under its JSON key in a fixed order. Only
 * success is required: reading fails if it is missing or null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApkUpdateResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApkUpdateResponse>() {
  /**
   * selectName returns the index of a key in this list, so the order here must match the numbered
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "disponible",
      "version_name", "version_code", "filename", "size", "sha256", "generated_at",
      "download_path", "download_url", "message")

  /**
   * The third argument is only a label; nullableStringAdapter serves every String property, not
   * just versionName.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "versionName")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "versionCode")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "size")

  @Volatile
  private var constructorRef: Constructor<ApkUpdateResponse>? = null

  /**
   * The capacity 39 is the exact length of the result: 21 characters for the prefix, 17 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ApkUpdateResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): ApkUpdateResponse {
    err@ try {
      var success: Boolean? = null
      // Starts as false, not null, so it is never null when passed to the constructor's primitive
      // boolean parameter below.
      var disponible: Boolean? = false
      var versionName: String? = null
      var versionCode: Int? = null
      var filename: String? = null
      var size: Long? = null
      var sha256: String? = null
      var generatedAt: String? = null
      var downloadPath: String? = null
      var downloadUrl: String? = null
      var message: String? = null
      // All bits start set. Bit n matches constructor parameter n and is cleared once that key is
      // read, so a bit still set means the property takes its default. Bit 0 (success) is never
      // cleared because success has no default.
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
            success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                "success", reader)
          }
          // Although disponible has a default, an explicit JSON null here is an error rather than
          // a fallback to that default.
          1 -> {
            disponible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disponible",
                "disponible", reader)
            // $mask = $mask and (1 shl 1).inv()
            mask0 = mask0 and -3
          }
          // An explicit JSON null is stored and still clears the bit, so it overrides any declared
          // default.
          2 -> {
            versionName = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 2).inv()
            mask0 = mask0 and -5
          }
          3 -> {
            versionCode = nullableIntAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 3).inv()
            mask0 = mask0 and -9
          }
          4 -> {
            filename = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 4).inv()
            mask0 = mask0 and -17
          }
          5 -> {
            size = nullableLongAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 5).inv()
            mask0 = mask0 and -33
          }
          6 -> {
            sha256 = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 6).inv()
            mask0 = mask0 and -65
          }
          7 -> {
            generatedAt = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 7).inv()
            mask0 = mask0 and -129
          }
          8 -> {
            downloadPath = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 8).inv()
            mask0 = mask0 and -257
          }
          9 -> {
            downloadUrl = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 9).inv()
            mask0 = mask0 and -513
          }
          10 -> {
            message = nullableStringAdapter.fromJson(reader)
            // $mask = $mask and (1 shl 10).inv()
            mask0 = mask0 and -1025
          }
        }
      }
      reader.endObject()
      // -2047 means bits 1 to 10 are all cleared and only bit 0 is set, so every defaulted key was
      // present. Example: a body with only success and message leaves mask0 at -1025, so it takes
      // the reflective path below.
      if (mask0 == -2047) {
        @Suppress("UNCHECKED_CAST")
         return ApkUpdateResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          disponible = disponible!!,
          versionName = versionName,
          versionCode = versionCode,
          filename = filename,
          size = size,
          sha256 = sha256,
          generatedAt = generatedAt,
          downloadPath = downloadPath,
          downloadUrl = downloadUrl,
          message = message
        )
      }
      // The signature is the eleven property types plus an int mask and the marker. It must match
      // the class's defaults constructor exactly, or getDeclaredConstructor throws.
      val localConstructor: Constructor<ApkUpdateResponse> = this.constructorRef ?:
          ApkUpdateResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
          String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // success is still checked here; mask0 tells the constructor which parameters to replace
      // with their defaults.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          disponible,
          versionName,
          versionCode,
          filename,
          size,
          sha256,
          generatedAt,
          downloadPath,
          downloadUrl,
          message,
          mask0,
          null
      )
    } catch (Throwable: Throwable) {
      throw Throwable
    }
  }

  /**
   * Null properties still go through the nullable adapters; whether their keys appear in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ApkUpdateResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("disponible")
    booleanAdapter.toJson(writer, value_.disponible)
    writer.name("version_name")
    nullableStringAdapter.toJson(writer, value_.versionName)
    writer.name("version_code")
    nullableIntAdapter.toJson(writer, value_.versionCode)
    writer.name("filename")
    nullableStringAdapter.toJson(writer, value_.filename)
    writer.name("size")
    nullableLongAdapter.toJson(writer, value_.size)
    writer.name("sha256")
    nullableStringAdapter.toJson(writer, value_.sha256)
    writer.name("generated_at")
    nullableStringAdapter.toJson(writer, value_.generatedAt)
    writer.name("download_path")
    nullableStringAdapter.toJson(writer, value_.downloadPath)
    writer.name("download_url")
    nullableStringAdapter.toJson(writer, value_.downloadUrl)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
