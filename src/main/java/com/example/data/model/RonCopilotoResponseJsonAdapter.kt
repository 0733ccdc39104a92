/*
 * Converts RonCopilotoResponse to and from JSON with Moshi. fromJson reads keys in any order,
 * routes them by index in options, and marks each optional string it sees in a bit mask. success
 * has no default, so it must be present and non-null or parsing throws. When all three strings are
 * present, the plain constructor is used. Otherwise the default-argument constructor receives the
 * mask. toJson writes all four fields in order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonCopilotoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RonCopilotoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "texto", "clave",
        "message")

    /**
     * Non-nullable Boolean adapter. A JSON null still surfaces as null here and is turned into an
     * error below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    /**
     * Shared by texto, clave and message, since all three are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "texto")

    @Volatile
    private var constructorRef: Constructor<RonCopilotoResponse>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RonCopilotoResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RonCopilotoResponse {
        // Kept nullable so that a missing success key can be told apart from false.
        var success: Boolean? = null
        var texto: String? = null
        var clave: String? = null
        var message: String? = null
        // Bits 1 to 3 stand for texto, clave and message. Bit 0 belongs to success, which is never
        // cleared because success has no default.
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for success throws at once, naming the field and reader
                    // path.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    texto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    clave = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 means all three strings were seen. Example: only success and texto give
        // 0xfffffff5, so the reflective path runs and clave and message take their defaults.
        if (mask0 == 0xfffffff1.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return RonCopilotoResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                texto = texto,
                clave = clave,
                message = message,
            )
        } else {
            // success is a primitive boolean in this constructor, followed by the mask Int and the
            // marker type.
            val localConstructor: Constructor<RonCopilotoResponse> = this.constructorRef ?:
                    RonCopilotoResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                texto,
                clave,
                message,
                mask0,
                null,
            )
        }
    }

    /**
     * Null values are rejected. Wrap with nullSafe() to allow them.
     */
    override fun toJson(writer: JsonWriter, value: RonCopilotoResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("texto")
        nullableStringAdapter.toJson(writer, value.texto)
        writer.name("clave")
        nullableStringAdapter.toJson(writer, value.clave)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
