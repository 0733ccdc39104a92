/*
 * Converts CatalogSyncResponse to and from JSON, reading siguiente_offset into siguienteOffset and
 * keeping the other names as they are. success must be present and not null. The other eight
 * properties are tracked in a bit mask, and if any is absent, a cached default-argument
 * constructor builds the object so that it gets the class default of null. The product list is
 * delegated to a Moshi adapter for List<Product>, and toJson writes all nine keys in declaration
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CatalogSyncResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CatalogSyncResponse>() {
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CatalogSyncResponse").append(')')
    }

  private val options: JsonReader.Options = JsonReader.Options.of("success", "productos", "offset",
      "limite", "recibidos", "total", "siguiente_offset", "completo", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  /**
   * This adapter is requested with a parameterized List<Product> type so that Moshi resolves the
   * element adapter for Product; a JSON null yields a null list.
   */
  private val nullableListOfProductAdapter: JsonAdapter<List<Product>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java), emptySet(),
      "productos")

  /**
   * One Int? adapter serves offset, limite, recibidos, total and siguiente_offset; the last
   * argument is used only in error messages.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "offset")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "completo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<CatalogSyncResponse>? = null

  public override fun fromJson(reader: JsonReader): CatalogSyncResponse? {
    var success: Boolean? = null
    var productos: List<Product>? = null
    var offset: Int? = null
    var limite: Int? = null
    var recibidos: Int? = null
    var total: Int? = null
    var siguienteOffset: Int? = null
    var completo: Boolean? = null
    var message: String? = null
    // Bit n stands for the option at index n. Bit 0 (success) is never cleared, because success
    // has no default and is checked separately.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for success fails at once with unexpectedNull instead of reaching the
          // missing-property check.
          success = booleanAdapter.fromJson(reader)
          if (success == null) {
            throw Util.unexpectedNull("success", "success", reader)
          }
        }
        1 -> {
          productos = nullableListOfProductAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          offset = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          limite = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          recibidos = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          total = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          siguienteOffset = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          completo = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffe01 means bits 1 to 8 are all cleared. For example, {"success":true,"productos":[]}
    // clears only bit 1, which gives 0xfffffffd, so the reflective constructor fills offset
    // through message with null.
    if (mask0 == 0xfffffe01.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return CatalogSyncResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        productos = productos,
        offset = offset,
        limite = limite,
        recibidos = recibidos,
        total = total,
        siguienteOffset = siguienteOffset,
        completo = completo,
        message = message,
      )
    } else {
      // List::class.java stands for List<Product> because generics are erased in the constructor
      // signature; the trailing Int is the mask and the marker is passed as null.
      val localConstructor = this.constructorRef ?:
          CatalogSyncResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          List::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // An absent success key throws missingProperty on this path, just as it does in the direct
      // constructor call.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          productos,
          offset,
          limite,
          recibidos,
          total,
          siguienteOffset,
          completo,
          message,
          mask0,
          null
      )
    }
  }

  /**
   * Every key is written, including null ones, which the writer emits or drops according to its
   * serializeNulls setting; wrap the adapter with nullSafe to accept a null value_.
   */
  public override fun toJson(writer: JsonWriter, value_: CatalogSyncResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("productos")
    nullableListOfProductAdapter.toJson(writer, value_.productos)
    writer.name("offset")
    nullableIntAdapter.toJson(writer, value_.offset)
    writer.name("limite")
    nullableIntAdapter.toJson(writer, value_.limite)
    writer.name("recibidos")
    nullableIntAdapter.toJson(writer, value_.recibidos)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.name("siguiente_offset")
    nullableIntAdapter.toJson(writer, value_.siguienteOffset)
    writer.name("completo")
    nullableBooleanAdapter.toJson(writer, value_.completo)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
