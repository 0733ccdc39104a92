/*
 * Converts RonIsrBlock to and from a JSON object keyed isr_a_pagar and tasa_efectiva, with both
 * values passing through one nullable Double adapter from Moshi. fromJson marks the keys it has
 * seen in a bit mask. Unless both keys appeared, it builds the object through the cached Kotlin
 * default-argument constructor, so missing properties get their defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonIsrBlockJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RonIsrBlock>() {

    /**
     * Each name's index here is its branch number in fromJson's when; selectName gives -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isr_a_pagar", "tasa_efectiva")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "isrAPagar")

    @Volatile
    private var constructorRef: Constructor<RonIsrBlock>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RonIsrBlock)"

    override fun fromJson(reader: JsonReader): RonIsrBlock? {
        reader.beginObject()
        var isrAPagar: Double? = null
        var tasaEfectiva: Double? = null
        // Starts with every bit set, and reading key i clears bit i, even when the value is a JSON
        // null. Both keys leave 0xFFFFFFFC; only isr_a_pagar leaves 0xFFFFFFFE, so tasaEfectiva
        // falls to its default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isrAPagar = nullableDoubleAdapter.fromJson(reader)
                    mask = (mask.inv() or (1 shl 0)).inv()
                }
                1 -> {
                    tasaEfectiva = nullableDoubleAdapter.fromJson(reader)
                    mask = (mask.inv() or (1 shl 1)).inv()
                }
            }
        }
        reader.endObject()

        return if (mask == 0xFFFFFFFC.toInt()) {
            RonIsrBlock(
                isrAPagar = isrAPagar,
                tasaEfectiva = tasaEfectiva
            )
        } else {
            // The Int argument carries the mask, so the constructor fills defaults wherever a bit
            // is still set; the marker slot takes null.
            val ctor = constructorRef ?: RonIsrBlock::class.java.getDeclaredConstructor(
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            ctor.newInstance(isrAPagar, tasaEfectiva, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RonIsrBlock?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("isr_a_pagar")
        nullableDoubleAdapter.toJson(writer, value_.isrAPagar)
        writer.name("tasa_efectiva")
        nullableDoubleAdapter.toJson(writer, value_.tasaEfectiva)
        writer.endObject()
    }
}
