/*
 * Converts EmpresaConfigResponse to and from JSON with Moshi, delegating success to a Boolean
 * adapter and empresa to an EmpresaConfig adapter. fromJson records in a bit mask whether empresa
 * was present. It then calls the plain constructor, or, if empresa was absent, a default-argument
 * constructor found by reflection and cached across calls. toJson writes both names in a fixed
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmpresaConfigResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EmpresaConfigResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "empresa")

  private val successAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "success")

  private val empresaAdapter: JsonAdapter<EmpresaConfig?> = moshi.adapter<EmpresaConfig?>(EmpresaConfig::class.java,
      emptySet(), "empresa")

  /**
   * The reflection lookup runs on first use only, and volatile makes the stored reference visible
   * to other threads.
   */
  @Volatile
  private var cachedConstructor: Constructor<EmpresaConfigResponse>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("EmpresaConfigResponse").append(')')
      }

  override fun fromJson(reader: JsonReader): EmpresaConfigResponse {
    var success: Boolean? = null
    var empresa: EmpresaConfig? = null
    // All bits start set, and bit 1 (value 2) is cleared once empresa is read, which marks that
    // its default must not be applied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // success
          success = successAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success",
              reader)
        }
        1 -> {
          // empresa
          empresa = empresaAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with only bit 1 cleared, so this branch runs exactly when empresa appeared,
    // even as a JSON null.
    if (mask0 == 0xfffffffd.toInt()) {
      return EmpresaConfigResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        empresa = empresa
      )
    } else {
      // When empresa is missing, the synthetic constructor takes the mask, in which a set bit
      // means the declared default is used, plus a null marker argument.
      val localConstructor: Constructor<EmpresaConfigResponse> = this.cachedConstructor
          ?: EmpresaConfigResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          EmpresaConfig::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
           this.cachedConstructor = it }
      return localConstructor.newInstance(
        success ?: throw Util.missingProperty("success", "success", reader),
        empresa,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: EmpresaConfigResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    successAdapter.toJson(writer, value.success)
    writer.name("empresa")
    empresaAdapter.toJson(writer, value.empresa)
    writer.endObject()
  }
}
