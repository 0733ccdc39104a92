/*
 * Converts RonVentaMetodo to and from a JSON object with keys metodo, tickets and total, each read
 * and written through a nullable adapter from Moshi. fromJson skips unknown keys and clears one
 * mask bit for each known key it meets. It uses the plain constructor only when all three keys
 * were present; otherwise it calls the reflective defaults constructor, which is looked up once
 * and cached in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonVentaMetodoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RonVentaMetodo>() {
    /**
     * The order fixes the selectName indexes 0 to 2 and, through them, which mask bit each field
     * clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metodo", "tickets", "total")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "metodo")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "tickets")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "total")

    @Volatile
    private var constructorRef: Constructor<RonVentaMetodo>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("RonVentaMetodo").append(')')
    }

    override fun fromJson(reader: JsonReader): RonVentaMetodo {
        var metodo: String? = null
        var tickets: Int? = null
        var total: Double? = null
        // Bit 0 is metodo, bit 1 is tickets and bit 2 is total; a bit still set after the loop
        // marks a field whose constructor default applies.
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
                    metodo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    tickets = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    total = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all cleared. With only total in the JSON the mask is
        // 0xfffffffb, so metodo and tickets keep their bits and take their defaults.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are provided, invoke the constructor that applies them
            RonVentaMetodo(
                metodo = metodo,
                tickets = tickets,
                total = total
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                RonVentaMetodo::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaObjectType, Double::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // The mask and a null marker fill the trailing parameters of the defaults constructor,
            // after the three field values in the order looked up above.
            localConstructor.newInstance(
                metodo,
                tickets,
                total,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RonVentaMetodo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes the keys in the same order as options, each value through the adapter that reads
        // it.
        writer.beginObject()
        writer.name("metodo")
        nullableStringAdapter.toJson(writer, value_.metodo)
        writer.name("tickets")
        nullableIntAdapter.toJson(writer, value_.tickets)
        writer.name("total")
        nullableDoubleAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
