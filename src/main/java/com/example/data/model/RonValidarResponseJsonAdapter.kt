/*
 * Converts RonValidarResponse to and from a JSON object with keys success, data and message,
 * passing each value to an adapter obtained from Moshi at construction. fromJson reads keys in any
 * order and skips unknown ones. It records in a bitmask which fields with defaults appeared, then
 * builds the object directly or through a reflective defaults constructor that is cached after its
 * first lookup. toJson writes the three keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonValidarResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RonValidarResponse>() {
    /**
     * The index of each name in this list is what selectName returns, so the when branches 0, 1
     * and 2 depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    private val nullableRonValidacionDataAdapter: JsonAdapter<RonValidacionData?> =
        moshi.adapter(RonValidacionData::class.java, emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<RonValidarResponse>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RonValidarResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RonValidarResponse {
        var success: Boolean? = null
        var data: RonValidacionData? = null
        var message: String? = null
        // All bits set means every field with a default is still absent. Bit 1 stands for data and
        // bit 2 for message, while success has no bit because a missing success throws instead of
        // taking a default.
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
                    // An explicit JSON null for success fails here, unlike data and message, which
                    // accept null.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    data = nullableRonValidacionDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, so this holds only when both data and
        // message appeared, even as null. For example, if message is missing, the mask stays
        // 0xfffffffd and the reflective path lets the class default fill it.
        return if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are provided, invoke the constructor that applies them
            RonValidarResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                data = data,
                message = message
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                RonValidarResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        RonValidacionData::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing mask and null marker fill the defaults constructor's extra parameters,
            // and each set bit selects an argument to be replaced by its default.
            localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                data,
                message,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RonValidarResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        nullableRonValidacionDataAdapter.toJson(writer, value_.data)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
