/*
 * Reads and writes RonSnapshotResponse as a JSON object with the keys success, data and message,
 * using Boolean, RonSnapshotData and String adapters obtained from Moshi. fromJson collects the
 * three values in any order and skips unknown keys. It tracks in a bitmask whether data and
 * message were present, while success is required and has no bit of its own. When both optional
 * keys are present it calls the constructor directly; otherwise it calls the defaults constructor
 * reflectively and caches it in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonSnapshotResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RonSnapshotResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "message")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

    private val nullableRonSnapshotDataAdapter: JsonAdapter<RonSnapshotData?> =
            moshi.adapter(RonSnapshotData::class.java, emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Cached defaults constructor, looked up on the first read that is missing data or message.
     */
    @Volatile
    private var constructorRef: Constructor<RonSnapshotResponse>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RonSnapshotResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RonSnapshotResponse {
        var success: Boolean? = null
        var data: RonSnapshotData? = null
        var message: String? = null
        // Only bits 1 (data) and 2 (message) are ever cleared; bit 0 stays set because success has
        // no default and is checked separately.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for success fails here via unexpectedNull, whereas a
                    // missing success key fails later via missingProperty.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }

                1 -> {
                    data = nullableRonSnapshotDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared (0xFFFFFFF9), meaning data and message both appeared.
        // A body holding only success leaves mask0 at -1 and goes reflective, so data and message
        // take their null defaults.
        if (mask0 == -7) {
            // All parameters with defaults are set, invoke the constructor directly
            return RonSnapshotResponse(
                    success = success ?: throw Util.missingProperty("success", "success",
                        reader),
                    data = data,
                    message = message
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (includes DefaultConstructorMarker)
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RonSnapshotResponse> = this.constructorRef ?:
                RonSnapshotResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                RonSnapshotData::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // success is checked before the reflective call because the primitive boolean
            // parameter can't take null; the still-set bit 0 has no effect on that parameter since
            // it has no default.
            return localConstructor.newInstance(
                    success ?: throw Util.missingProperty("success", "success", reader),
                    data,
                    message, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RonSnapshotResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // success is always written; data and message go through null-aware adapters, so null
        // values follow the writer's serializeNulls setting.
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        nullableRonSnapshotDataAdapter.toJson(writer, value_.data)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
