/*
 * Reads and writes UpdatesManifestResponse as a JSON object in which success is required and
 * manifest, server_app_version, download_base and message may be absent or null. fromJson records
 * in a bit mask which optional keys were seen. If all four appeared, it calls the primary
 * constructor. Otherwise it calls the data class's synthetic defaults constructor through
 * reflection, and that constructor is cached in constructorRef after the first lookup. toJson
 * always writes all five keys, emitting null for empty optionals.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdatesManifestResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdatesManifestResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "manifest",
      "server_app_version", "download_base", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  /**
   * manifest keeps an arbitrary nested JSON object as a String-keyed map.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "manifest")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "serverAppVersion")

  /**
   * Volatile, so a constructor stored by one thread is visible to other threads sharing this
   * adapter.
   */
  @Volatile
  private var constructorRef: Constructor<UpdatesManifestResponse>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("UpdatesManifestResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): UpdatesManifestResponse {
    var success: Boolean? = null
    var manifest: Map<String, Any?>? = null
    var serverAppVersion: String? = null
    var downloadBase: String? = null
    var message: String? = null
    // All bits start set. Bit n is cleared when the key at options index n is read, so a bit still
    // set means that parameter keeps its default; bit 0 is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             // success was declared non-nullable, so fail on null.
             success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                 "success", reader)
        }
        1 -> {
             manifest = nullableMapOfStringAnyAdapter.fromJson(reader)
             mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
             serverAppVersion = nullableStringAdapter.fromJson(reader)
             mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
             downloadBase = nullableStringAdapter.fromJson(reader)
             mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
             message = nullableStringAdapter.fromJson(reader)
             mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 has only bits 1 to 4 cleared, which happens exactly when all four optional keys
    // were read, so no defaults are needed. For example, a body with only success and message
    // leaves mask0 at 0xffffffef and falls through to the reflection path.
    if (mask0 == 0xffffffe1.toInt()) {
      return UpdatesManifestResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        manifest = manifest,
        serverAppVersion = serverAppVersion,
        downloadBase = downloadBase,
        message = message
      )
    }
    // On the reflection path, the extra Int parameter receives mask0 and the constructor-marker
    // parameter takes the trailing null. In the example above, manifest, serverAppVersion and
    // downloadBase receive their null defaults.
    val localConstructor: Constructor<UpdatesManifestResponse> = this.constructorRef ?:
        UpdatesManifestResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Map::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    return localConstructor.newInstance(
        success ?: throw Util.missingProperty("success", "success", reader),
        manifest,
        serverAppVersion,
        downloadBase,
    message,
    mask0,
    null,
    )
  }

  /**
   * Unlike fromJson, this never omits a key; absent optionals are written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: UpdatesManifestResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("manifest")
    nullableMapOfStringAnyAdapter.toJson(writer, value.manifest)
    writer.name("server_app_version")
    nullableStringAdapter.toJson(writer, value.serverAppVersion)
    writer.name("download_base")
    nullableStringAdapter.toJson(writer, value.downloadBase)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
