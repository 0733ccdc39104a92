/*
 * Converts between JSON objects and PedidoDetailResponse using Moshi. fromJson reads keys one at a
 * time into locals and records in a bitmask which optional keys appeared. It then builds the
 * object either directly or through a cached reflective constructor that applies declared
 * defaults. toJson writes the three fields back in a fixed order. The per-field adapters and the
 * constructor cache are the only state, and they are reused across calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PedidoDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PedidoDetailResponse>() {
    /**
     * Key order here fixes the indexes selectName returns: 0 for success, 1 for data, 2 for
     * message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "success")

    private val nullablePedidoProveedorAdapter: JsonAdapter<PedidoProveedor?> =
            moshi.adapter(PedidoProveedor::class.java, emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<PedidoDetailResponse>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PedidoDetailResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PedidoDetailResponse {
        var success: Boolean? = null
        var data: PedidoProveedor? = null
        var message: String? = null
        // Starts with every bit set, and a cleared bit means the key was read: bit 1 tracks data
        // and bit 2 tracks message. Bit 0 is never cleared because success is required either way.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for success fails here, while an absent success key fails later
                    // as a missing property.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    data = nullablePedidoProveedorAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    // An unmatched name has not been consumed yet, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared, meaning both data and message were present and no
        // defaults are needed. For example, JSON with only success and data leaves -3 and takes
        // the other branch.
        return if (mask0 == -7) {
            PedidoDetailResponse(
                    success = success ?: throw Util.missingProperty("success", "success", reader),
                    data = data,
                    message = message
            )
        } else {
            // Looked up once and then reused. The mask tells this constructor which parameters
            // still need their declared defaults, and the trailing null fills the marker slot.
            val localConstructor: Constructor<PedidoDetailResponse> = this.constructorRef ?:
                    PedidoDetailResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    PedidoProveedor::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    success ?: throw Util.missingProperty("success", "success", reader),
                    data,
                    message,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PedidoDetailResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All three keys are written every time, and a null data or message is handed to the
        // nullable adapters as is.
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("data")
        nullablePedidoProveedorAdapter.toJson(writer, value.data)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
