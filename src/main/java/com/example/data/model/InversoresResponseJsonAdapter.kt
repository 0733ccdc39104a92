/*
 * Reads and writes InversoresResponse JSON with Moshi, delegating each list element to whatever
 * Inversor adapter the Moshi instance supplies. success is required and non-null, while inversores
 * is optional and tracked by one mask bit. When inversores appears, the primary constructor is
 * used. When it is absent, a cached default-arguments constructor is called reflectively so the
 * class default applies.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InversoresResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InversoresResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("success", "inversores")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    private val nullableListOfInversorAdapter: JsonAdapter<List<Inversor>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Inversor::class.java),
            emptySet(), "inversores")

    @Volatile
    private var constructorRef: Constructor<InversoresResponse>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("InversoresResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): InversoresResponse {
        var success: Boolean? = null
        var inversores: List<Inversor>? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, while an absent success key is reported only
                // after endObject.
                0 -> {
                    // success
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    // inversores
                    inversores = nullableListOfInversorAdapter.fromJson(reader)
                    // Bit 1 matches the parameter index of inversores and is cleared even for an
                    // explicit null.
                    mask = mask and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffd is -1 with only bit 1 cleared, meaning inversores was present; if the key was
        // absent, the mask stays -1 and this branch is skipped.
        if (mask == 0xfffffffd.toInt()) {
            return InversoresResponse(success = success ?: throw
                    Util.missingProperty("success", "success", reader),
                    inversores = inversores)
        }
        // The signature is boolean, List, int mask and marker, matching Kotlin's synthetic
        // constructor for the default on inversores. It is stored after the first lookup.
        val localConstructor: Constructor<InversoresResponse> = this.constructorRef
            ?: InversoresResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(success ?: throw Util.missingProperty("success",
                "success", reader),
                inversores,
                mask,
                /* DefaultConstructorMarker */ null)
    }

    /**
     * A null value throws; wrap the adapter with nullSafe() to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: InversoresResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("inversores")
        nullableListOfInversorAdapter.toJson(writer, value_.inversores)
        writer.endObject()
    }
}
