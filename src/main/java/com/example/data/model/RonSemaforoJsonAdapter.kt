/*
 * Converts RonSemaforo to and from JSON with Moshi. Both fields share one nullable String adapter.
 * fromJson accepts keys in any order and skips unknown keys. A bitmask records which of the two
 * defaulted fields appeared, and that mask decides between a direct constructor call and the
 * cached reflective defaults constructor. toJson always writes both keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RonSemaforoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RonSemaforo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "mensaje")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "color")

  @Volatile
  private var constructorRef: Constructor<RonSemaforo>? = null

  /**
   * Capacity 33 is the exact length of "GeneratedJsonAdapter(RonSemaforo)".
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("RonSemaforo").append(')') }

  public override fun fromJson(reader: JsonReader): RonSemaforo {
    var color: String? = null
    var mensaje: String? = null
    // Bit 0 tracks color and bit 1 tracks mensaje. A bit is cleared once its key is read, whether
    // the value is a string or null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // color
          color = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // mensaje
          mensaje = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both keys were present. For {"color":"rojo"} the mask stays 0xfffffffe, so
    // the reflective path lets mensaje take its default.
    if (mask == 0xfffffffc.toInt()) {
      // All parameters with reflection-compatible argument order are set, call the
      // constructor without default parameters
      return RonSemaforo(
          color = color,
          mensaje = mensaje
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, and omit arguments for any
      // parameters with platform type defaults
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: RonSemaforo::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask is passed as the bit set of parameters to default, and null fills the marker
      // slot.
      return localConstructor.newInstance(
          color,
          mensaje,
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RonSemaforo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.color)
    writer.name("mensaje")
    nullableStringAdapter.toJson(writer, value_.mensaje)
    writer.endObject()
  }
}
