/*
 * Converts RonVentasPeriodo to and from a JSON object with keys total and tickets through nullable
 * Double and Int adapters from Moshi. fromJson skips unknown keys and clears a mask bit for each
 * known key seen. It builds the object directly when both keys appeared, or through the cached
 * reflective defaults constructor when either was absent. toJson writes both keys in that same
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonVentasPeriodoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RonVentasPeriodo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("total", "tickets")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "total")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "tickets")

    @Volatile
    private var constructorRef: Constructor<RonVentasPeriodo>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RonVentasPeriodo").append(')')
    }

    override fun fromJson(reader: JsonReader): RonVentasPeriodo {
        var total: Double? = null
        var tickets: Int? = null
        // Bit 0 tracks total and bit 1 tracks tickets; bits left set after reading mark fields
        // that take their defaults.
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
                    total = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    tickets = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared. If only tickets arrived, the mask is
        // 0xfffffffd, bit 0 stays set, and total comes from its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are provided, invoke the constructor that applies them
            RonVentasPeriodo(
                total = total,
                tickets = tickets
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                RonVentasPeriodo::class.java.getDeclaredConstructor(Double::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The argument order must match the parameter types looked up above: the values, then
            // the Int mask, then the null marker.
            localConstructor.newInstance(
                total,
                tickets,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RonVentasPeriodo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        nullableDoubleAdapter.toJson(writer, value_.total)
        writer.name("tickets")
        nullableIntAdapter.toJson(writer, value_.tickets)
        writer.endObject()
    }
}
