/*
 * Converts RonDeduccionesBlock to and from JSON with Moshi. fromJson looks only for
 * total_deducible and skips every other key. Reading it clears bit 0 of a mask. A mask with that
 * bit cleared builds the class directly. Otherwise the reflective default-argument constructor
 * fills the default. toJson always writes the single field.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonDeduccionesBlockJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RonDeduccionesBlock>() {
    /**
     * Index 0 is total_deducible. Any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total_deducible")

    /**
     * Boxed Double adapter, so a JSON null is kept as null rather than rejected.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "totalDeducible")

    @Volatile
    private var constructorRef: Constructor<RonDeduccionesBlock>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RonDeduccionesBlock").append(')')
    }

    override fun fromJson(reader: JsonReader): RonDeduccionesBlock {
        var totalDeducible: Double? = null
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    totalDeducible = nullableDoubleAdapter.fromJson(reader)
                    // The mask becomes the value with only bit 0 cleared, whether the value read
                    // was a number or null. A repeated key keeps the last value.
                    mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached with bit 0 cleared only if the key appeared. An empty object keeps 0xffffffff
        // and goes to the reflective branch.
        if (mask0 == 0xfffffffe.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return RonDeduccionesBlock(
                totalDeducible = totalDeducible,
            )
        } else {
            // The Double parameter is the boxed type, followed by the mask Int and the marker.
            val localConstructor: Constructor<RonDeduccionesBlock> = this.constructorRef ?:
                    RonDeduccionesBlock::class.java.getDeclaredConstructor(Double::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // With bit 0 still set, the null passed for totalDeducible is replaced by its default.
            return localConstructor.newInstance(
                totalDeducible,
                mask0,
                null,
            )
        }
    }

    /**
     * Null input is rejected. nullSafe() is required to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value: RonDeduccionesBlock?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_deducible")
        nullableDoubleAdapter.toJson(writer, value.totalDeducible)
        writer.endObject()
    }
}
