/*
 * Converts MovilEventosResponse to and from JSON, treating success as required and the two other
 * properties as optional with defaults. fromJson records which optional keys appeared in a mask.
 * Then it picks the primary constructor, or a cached reflective default-argument constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MovilEventosResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MovilEventosResponse>() {
    @Volatile
    private var constructorRef: Constructor<MovilEventosResponse>? = null

    /**
     * Indices 0, 1 and 2 match bits 0, 1 and 2 of mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "eventos", "espera_ok")

    /**
     * Uses the primitive boolean adapter, so a JSON null for success is not accepted.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "success")

    private val nullableListOfMovilEventoAdapter: JsonAdapter<List<MovilEvento>?> = moshi.adapter(Types.newParameterizedType(List::class.java, MovilEvento::class.java), emptySet(), "eventos")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "esperaOk")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("MovilEventosResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): MovilEventosResponse {
        var result0: Boolean? = null
        var result1: List<MovilEvento>? = null
        var result2: Boolean? = null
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
                    // success has no default, so it never clears a mask bit. A JSON null here
                    // throws at once, while a missing key throws only when the object is built.
                    result0 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                "success", reader)

                }
                1 -> {
                    result1 = nullableListOfMovilEventoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    result2 = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is all bits except bits 1 and 2, meaning both eventos and espera_ok were
        // present. For example, {"success":true} leaves mask0 at -1 and goes through the
        // reflective constructor instead.
        if (mask0 == 0xfffffff9.toInt()) {
   // Every optional field was present, so the primary constructor can be called directly.
            
            return MovilEventosResponse(success = result0 ?: throw
      Util.missingProperty("success", "success", reader), eventos = result1, esperaOk =
      result2)
        }
        var constructorRef = constructorRef
        if (constructorRef == null) {
            // Resolved once and cached. Its parameters are the three property types followed by
            // the int mask and the marker class.
            constructorRef = MovilEventosResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
      List::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
      Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
             }
        }
        // Set bits 1 or 2 make eventos or esperaOk take their null defaults.
        return constructorRef.newInstance(/* p0 = */ result0 ?: throw
      Util.missingProperty("success", "success", reader),
     /* p1 = */ result1,
     /* p2 = */ result2,
     /* p3 = */ mask0,
     /* p4 = */ null)
    }

    /**
     * Writes all three keys in declaration order. A null response throws instead of being written.
     */
    override fun toJson(writer: JsonWriter, value: MovilEventosResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)

        writer.name("eventos")
        nullableListOfMovilEventoAdapter.toJson(writer, value.eventos)

        writer.name("espera_ok")
        nullableBooleanAdapter.toJson(writer, value.esperaOk)

        writer.endObject()
    }
}
