/*
 * Converts CajaCerrarTurnoResponse to and from JSON, mapping snake_case keys to its nine
 * properties through one Moshi adapter per distinct field type. fromJson requires success, accepts
 * the other eight keys in any order and skips unknown keys. It records each optional key it sees
 * by clearing a bit in a mask. The mask picks between the plain constructor and a reflective
 * defaults constructor cached in constructorRef. toJson writes every key in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
internal class CajaCerrarTurnoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CajaCerrarTurnoResponse>() {
  /**
   * Index order here is the contract with the when branches in fromJson: index 0 is success and
   * index 8 is html_archivos.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "resumen",
      "html_url", "archivo_html", "documento_error", "whatsapp_inversores",
      "whatsapp_inversores_count", "html_archivos")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "message")

  private val nullableCajaPreviewResumenAdapter: JsonAdapter<CajaPreviewResumen?> =
      moshi.adapter(CajaPreviewResumen::class.java, emptySet(), "resumen")

  private val nullableListOfCierreInversorWhatsappAdapter:
      JsonAdapter<List<CierreInversorWhatsapp>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CierreInversorWhatsapp::class.java), emptySet(), "whatsappInversores")

  /**
   * The boxed Integer type lets an explicit JSON null become a null count instead of an error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "whatsappInversoresCount")

  private val nullableListOfHtmlArchivoCierreAdapter: JsonAdapter<List<HtmlArchivoCierre>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HtmlArchivoCierre::class.java),
      emptySet(), "htmlArchivos")

  /**
   * Holds the reflective constructor after first use; a race only repeats the lookup and stores an
   * equivalent value.
   */
  @Volatile
  private var constructorRef: Constructor<CajaCerrarTurnoResponse>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CajaCerrarTurnoResponse").append(')') }

  override fun fromJson(reader: JsonReader): CajaCerrarTurnoResponse {
    var success: Boolean? = null
    var message: String? = null
    var resumen: CajaPreviewResumen? = null
    var htmlUrl: String? = null
    var archivoHtml: String? = null
    var documentoError: String? = null
    var whatsappInversores: List<CierreInversorWhatsapp>? = null
    var whatsappInversoresCount: Int? = null
    var htmlArchivos: List<HtmlArchivoCierre>? = null
    // Starts with every bit set; branches 1 to 8 clear bits 1 to 8 in turn, and bit 0 for success
    // is never cleared since success has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes nested objects or arrays whole, so unknown structured fields do not
          // derail the loop.
          reader.skipValue()
        }
        0 -> {
          // success must be a non-null boolean; a null value throws here, while a missing key is
          // reported after the loop.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          resumen = nullableCajaPreviewResumenAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          htmlUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          archivoHtml = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          documentoError = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          whatsappInversores = nullableListOfCierreInversorWhatsappAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          whatsappInversoresCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          htmlArchivos = nullableListOfHtmlArchivoCierreAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffe01 is -1 with bits 1 to 8 cleared, meaning all eight optional keys appeared. For
    // input holding only success and message the mask is 0xfffffffd, so the else branch runs and
    // the other seven properties take their null defaults.
    if (mask0 == 0xfffffe01.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CajaCerrarTurnoResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        message = message,
        resumen = resumen,
        htmlUrl = htmlUrl,
        archivoHtml = archivoHtml,
        documentoError = documentoError,
        whatsappInversores = whatsappInversores,
        whatsappInversoresCount = whatsappInversoresCount,
        htmlArchivos = htmlArchivos
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CajaCerrarTurnoResponse> = this.constructorRef ?:
          CajaCerrarTurnoResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, CajaPreviewResumen::class.java, String::class.java,
          String::class.java, String::class.java, List::class.java, Int::class.javaObjectType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The argument list mirrors the property types plus a primitive int mask and a null marker;
      // Int? is looked up as the boxed Integer and both lists as the erased List class. Each set
      // bit makes the constructor ignore the passed argument and use that property's default.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          message,
          resumen,
          htmlUrl,
          archivoHtml,
          documentoError,
          whatsappInversores,
          whatsappInversoresCount,
          htmlArchivos,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CajaCerrarTurnoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are passed to their adapters; whether the key then appears depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("resumen")
    nullableCajaPreviewResumenAdapter.toJson(writer, value_.resumen)
    writer.name("html_url")
    nullableStringAdapter.toJson(writer, value_.htmlUrl)
    writer.name("archivo_html")
    nullableStringAdapter.toJson(writer, value_.archivoHtml)
    writer.name("documento_error")
    nullableStringAdapter.toJson(writer, value_.documentoError)
    writer.name("whatsapp_inversores")
    nullableListOfCierreInversorWhatsappAdapter.toJson(writer, value_.whatsappInversores)
    writer.name("whatsapp_inversores_count")
    nullableIntAdapter.toJson(writer, value_.whatsappInversoresCount)
    writer.name("html_archivos")
    nullableListOfHtmlArchivoCierreAdapter.toJson(writer, value_.htmlArchivos)
    writer.endObject()
  }
}
