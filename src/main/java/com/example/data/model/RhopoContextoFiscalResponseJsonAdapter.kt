/*
 * Converts between JSON objects and RhopoContextoFiscalResponse, whose contexto is an arbitrary
 * JSON object kept as a map. fromJson requires a non-null success and records in mask0 whether
 * contexto and message appeared. It builds the object directly when both appeared, and otherwise
 * through a cached reflective defaults constructor. toJson writes all three keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RhopoContextoFiscalResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RhopoContextoFiscalResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "contexto",
        "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    /**
     * Built from the parameterized Map<String, Any> type; nested values come back as Moshi's
     * generic maps, lists, strings, booleans and Doubles, so whole numbers inside contexto arrive
     * as Double.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(), "contexto")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<RhopoContextoFiscalResponse>? = null

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("RhopoContextoFiscalResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RhopoContextoFiscalResponse {
        var success: Boolean? = null
        var contexto: Map<String, Any?>? = null
        var message: String? = null
        // Bit 1 marks contexto as read and bit 2 marks message; success has no default and no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    // A JSON null clears the bit too and passes null explicitly, which equals the
                    // default anyway.
                    contexto = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared. Example: {"success":false,"message":"x"}
        // gives 0xfffffffb, so the reflective path runs and contexto falls back to its default of
        // null.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RhopoContextoFiscalResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                contexto = contexto,
                message = message
            )
        }
        // The lookup uses the raw Map class because generic type arguments are not part of the
        // constructor signature at runtime.
        val localConstructor: Constructor<RhopoContextoFiscalResponse> = this.constructorRef ?:
                RhopoContextoFiscalResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Map::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            contexto,
            message,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * A null object throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: RhopoContextoFiscalResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("contexto")
        nullableMapOfStringAnyAdapter.toJson(writer, value.contexto)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
