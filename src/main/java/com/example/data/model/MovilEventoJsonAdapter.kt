/*
 * Reads and writes MovilEvento as a JSON object keyed id, tipo, payload and creado. fromJson
 * collects keys in any order and skips unknown ones. It tracks which optional keys appeared in a
 * bit mask and calls the primary constructor only when all three did; otherwise a cached
 * reflective constructor applies the null defaults. toJson writes every key in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// GENERATED CODE - Do not modify
class MovilEventoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MovilEvento>() {
  /**
   * Index order here must match the selectName cases 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tipo", "payload", "creado")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tipo")

  private val nullableMovilEventoPayloadAdapter: JsonAdapter<MovilEventoPayload?> =
      moshi.adapter(MovilEventoPayload::class.java, emptySet(), "payload")

  @Volatile
  private var constructorRef: Constructor<MovilEvento>? = null

  /**
   * Capacity 33 equals the length of the built string: 21 + 11 + 1 characters.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("MovilEvento").append(')') }

  override fun fromJson(reader: JsonReader): MovilEvento {
    reader.beginObject()
    var id: String? = null
    var tipo: String? = null
    var payload: MovilEventoPayload? = null
    var creado: String? = null
    // Bits 1, 2 and 3 stand for tipo, payload and creado; each bit is cleared when its key is
    // read, even if its value is JSON null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          // tipo
          tipo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x02.inv()
        }
        2 -> {
          // payload
          payload = nullableMovilEventoPayloadAdapter.fromJson(reader)
          mask0 = mask0 and 0x04.inv()
        }
        3 -> {
          // creado
          creado = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x08.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 has only bits 1 to 3 cleared, so all three optional keys were present. With only
    // id and tipo present, mask0 is 0xfffffffd and the else branch runs, leaving payload and
    // creado null by default.
    return if (mask0 == 0xfffffff1.toInt()) {
      MovilEvento(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        tipo = tipo,
        payload = payload,
        creado = creado,
      )
    } else {
      // Reflection runs only until constructorRef is set, and the bits still set in mask0 tell
      // this constructor which parameters take their defaults.
      val localConstructor = this.constructorRef ?: MovilEvento::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, MovilEventoPayload::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          tipo,
          payload,
          creado,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MovilEvento?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)

    writer.name("tipo")
    nullableStringAdapter.toJson(writer, value_.tipo)

    writer.name("payload")
    nullableMovilEventoPayloadAdapter.toJson(writer, value_.payload)

    writer.name("creado")
    nullableStringAdapter.toJson(writer, value_.creado)

    writer.endObject()
  }
}
