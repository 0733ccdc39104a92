/*
 * Converts CatalogoGenerarResponse to and from JSON with the same presence-mask scheme as the
 * request adapter. fromJson tracks the three defaulted properties in bits 1 to 3. Because success
 * has no default, it is checked separately and throws if missing. When every optional key
 * appeared, fromJson calls the primary constructor; otherwise it uses the cached default-arguments
 * constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CatalogoGenerarResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CatalogoGenerarResponse>() {
    /**
     * The positions here decide the selectName indices that fromJson matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "url",
            "productos", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "success")

    /**
     * Serves both url and message.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "url")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "productos")

    /**
     * Cached on the first decode that omits url, productos or message.
     */
    @Volatile
    private var constructorRef: Constructor<CatalogoGenerarResponse>? = null

    /**
     * Capacity 45 covers the 21-character prefix, the 23-character class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("CatalogoGenerarResponse").append(')') }

    override fun fromJson(reader: JsonReader): CatalogoGenerarResponse {
        // success starts as null so that a missing key can be detected after parsing.
        var success: Boolean? = null
        var url: String? = null
        var productos: Int? = null
        var message: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // success clears no mask bit because it has no default, so bit 0 stays set in
                // every case.
                0 -> {
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    // An explicit null is kept and counts as present.
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002.inv()
                }
                2 -> {
                    productos = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000004.inv()
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000008.inv()
                }
            }
        }
        reader.endObject()
        // Compares against ~0xe, the mask with bits 1 to 3 cleared. Example:
        // {"success":true,"url":"x"} gives ~0x2, so the reflective branch fills productos and
        // message with null.
        if (mask0 == 0x000000e.inv()) {
            // All parameters with defaults are set, invoke the constructor directly
            val _result = CatalogoGenerarResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                url = url,
                productos = productos,
                message = message
            )
            return _result
        } else {
            // Reflectively get the constructor and create an instance that will also apply the
            // defaults for all absent parameters. Cache the constructor for future invocations.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CatalogoGenerarResponse> = this.constructorRef ?:
                    CatalogoGenerarResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it}
            // success is checked before the reflective call, so a missing key raises
            // missingProperty on both branches; the still-set bit 0 is ignored because that
            // parameter has no default.
            val _result = localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                url,
                productos,
                message,
                mask0,
                null
            )
            return _result
        }
    }

    /**
     * Writes all four keys; null url, productos or message values are omitted unless the writer
     * serializes nulls.
     */
    override fun toJson(writer: JsonWriter, value_: CatalogoGenerarResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("productos")
        nullableIntAdapter.toJson(writer, value_.productos)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
