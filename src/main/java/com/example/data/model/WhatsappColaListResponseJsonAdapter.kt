/*
 * Reads and writes WhatsappColaListResponse with Moshi under the keys success, items and total.
 * success is required and owns no mask bit, while items and total each clear a bit in mask0 when
 * present. That mask decides whether fromJson calls the constructor directly or the cached
 * default-arguments constructor, so an absent total becomes 0 while an explicit null total stays
 * null. Each element of items goes through the adapter Moshi supplies for WhatsappColaItem.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WhatsappColaListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WhatsappColaListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "items", "total")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  /**
   * Parameterized List<WhatsappColaItem> type, so Moshi resolves an element adapter for the list.
   */
  private val nullableListOfWhatsappColaItemAdapter:
      JsonAdapter<List<WhatsappColaItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      WhatsappColaItem::class.java), emptySet(), "items")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "total")

  @Volatile
  private var constructorRef: Constructor<WhatsappColaListResponse>? = null

  override fun fromJson(reader: JsonReader): WhatsappColaListResponse {
    var success: Boolean? = null
    var items: List<WhatsappColaItem>? = null
    var total: Int? = null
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
          // A JSON null for success throws here at once; a missing success key is caught
          // separately after the loop.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          items = nullableListOfWhatsappColaItemAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          total = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        else -> continue // Unknown token we don't know how to parse.
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both items and total were present; bit 0
    // is never cleared because success has no default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WhatsappColaListResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        items = items,
        total = total
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WhatsappColaListResponse> = this.constructorRef ?:
          WhatsappColaListResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          List::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: {'success':true} leaves mask0 at -1, so the bits for items and total are set and
      // the object gets items = null and total = 0 from the declared defaults.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          items,
          total,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WhatsappColaListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("items")
    nullableListOfWhatsappColaItemAdapter.toJson(writer, value_.items)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.endObject()
  }

  /**
   * 46 is the exact length of the produced text.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("WhatsappColaListResponse").append(')') }
}
