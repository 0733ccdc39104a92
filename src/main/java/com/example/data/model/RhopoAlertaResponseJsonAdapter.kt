/*
 * Converts between JSON objects and RhopoAlertaResponse. fromJson requires a non-null success,
 * rejects a null mostrar and accepts null texts, while mask0 tracks which defaulted properties
 * appeared. It calls the constructor directly when all three defaulted properties appeared, and
 * otherwise a cached reflective constructor that supplies the defaults. toJson writes all four
 * keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RhopoAlertaResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RhopoAlertaResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "mostrar", "texto",
        "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "texto")

    @Volatile
    private var constructorRef: Constructor<RhopoAlertaResponse>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RhopoAlertaResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RhopoAlertaResponse {
        var success: Boolean? = null
        // Starts at false, the same as the declared default, so mostrar!! below cannot fail and
        // the reflective call gets a non-null Boolean for its primitive parameter.
        var mostrar: Boolean? = false
        var texto: String? = null
        var message: String? = null
        // mostrar clears bit 1, texto bit 2 and message bit 3; bit 0 belongs to success, which has
        // no default and is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for success throws here at once, while a missing success key only
                // throws after the whole object has been read.
                0 -> {
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    mostrar = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mostrar",
                            "mostrar", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    texto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 is -1 with bits 1 to 3 cleared. Example: {"success":true} leaves mask0 at -1,
        // so the reflective path runs and mostrar, texto and message take false, null and null.
        if (mask0 == 0xfffffff1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RhopoAlertaResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                mostrar = mostrar!!,
                texto = texto,
                message = message
            )
        }
        // Looked up once by parameter types, with primitive boolean for both flags, and then kept
        // in constructorRef.
        val localConstructor: Constructor<RhopoAlertaResponse> = this.constructorRef ?:
                RhopoAlertaResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            mostrar,
            texto,
            message,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value: RhopoAlertaResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("mostrar")
        booleanAdapter.toJson(writer, value.mostrar)
        writer.name("texto")
        nullableStringAdapter.toJson(writer, value.texto)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
