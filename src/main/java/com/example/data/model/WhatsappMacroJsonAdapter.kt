/*
 * Reads and writes WhatsappMacro with Moshi under the keys id, nombre, atajo and texto. The three
 * required keys throw on an explicit JSON null while reading, and throw on absence once the object
 * is closed. Only atajo, the single optional key, owns a bit in mask0. That bit chooses between
 * the direct constructor and the default-arguments constructor, which is looked up once and reused
 * across calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WhatsappMacroJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WhatsappMacro>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre", "atajo", "texto")

  /**
   * Used for id, nombre and texto; a null result from it is turned into an unexpectedNull error by
   * the ?: in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "atajo")

  @Volatile
  private var constructorRef: Constructor<WhatsappMacro>? = null

  override fun fromJson(reader: JsonReader): WhatsappMacro {
    var id: String? = null
    var nombre: String? = null
    var atajo: String? = null
    var texto: String? = null
    // Only bit 2 (value 4), for atajo, is ever cleared; the required keys are tracked by whether
    // their locals are non-null.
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
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          nombre = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nombre", "nombre",
              reader)
        }
        2 -> {
          atajo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          texto = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("texto", "texto",
              reader)
        }
        else -> continue // Unknown token we don't know how to parse.
      }
    }
    reader.endObject()
    // 0xfffffffb is -1 with bit 2 cleared, meaning atajo appeared, even if its value was null.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WhatsappMacro(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        nombre = nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
        atajo = atajo,
        texto = texto ?: throw Util.missingProperty("texto", "texto", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WhatsappMacro> = this.constructorRef ?:
          WhatsappMacro::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: {'id':'a','nombre':'b','texto':'c'} leaves mask0 at -1, so bit 2 is set and atajo
      // gets its declared null default; a missing id, nombre or texto throws before any object is
      // built.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
          atajo,
          texto ?: throw Util.missingProperty("texto", "texto", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WhatsappMacro?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("nombre")
    stringAdapter.toJson(writer, value_.nombre)
    writer.name("atajo")
    nullableStringAdapter.toJson(writer, value_.atajo)
    writer.name("texto")
    stringAdapter.toJson(writer, value_.texto)
    writer.endObject()
  }

  /**
   * 35 is the exact length of the produced text.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WhatsappMacro").append(')') }
}
