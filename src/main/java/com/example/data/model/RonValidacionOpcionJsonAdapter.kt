/*
 * Moshi adapter that reads and writes RonValidacionOpcion as a JSON object with optional id and
 * label strings. fromJson records in a bit mask which keys appeared. It then calls the constructor
 * directly, or, when a key is missing, calls the synthetic defaults constructor found by
 * reflection and cached in constructorRef. toJson always writes both keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonValidacionOpcionJsonAdapter(moshi: Moshi) : JsonAdapter<RonValidacionOpcion>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "label")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  @Volatile
  @Suppress("ReturnType", "UncheckedCast")
  private var constructorRef: Constructor<RonValidacionOpcion>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RonValidacionOpcion").append(')')
  }

  override fun fromJson(reader: JsonReader): RonValidacionOpcion {
    var id: String? = null
    var label: String? = null
    // A set bit means the parameter was not in the JSON, with bit 0 for id and bit 1 for label.
    // Reading a key clears its bit even when the value is JSON null, so an explicit null is passed
    // as given rather than replaced by the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          label = nullableStringAdapter.fromJson(reader)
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
    // With both keys read the mask is 0xFFFFFFFC. For {"id":"a"} it is 0xFFFFFFFE, so the
    // reflective path runs with bit 1 set and label takes its default.
    if (mask0 == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RonValidacionOpcion(
          id = id,
          label = label
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RonValidacionOpcion> = this.constructorRef ?:
          RonValidacionOpcion::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      return localConstructor.newInstance(
          id,
          label,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: RonValidacionOpcion?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value.label)
    writer.endObject()
  }
}
