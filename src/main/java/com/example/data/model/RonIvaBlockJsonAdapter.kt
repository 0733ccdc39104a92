/*
 * Reads and writes RonIvaBlock as a JSON object with a nullable string under desglose and a
 * nullable Double under iva_a_pagar, and skips unknown keys. Parsing tracks seen keys in a mask. A
 * complete object goes through the primary constructor, and a partial one through a
 * default-argument constructor that is looked up once and kept in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonIvaBlockJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RonIvaBlock>() {

    private val options: JsonReader.Options = JsonReader.Options.of("desglose", "iva_a_pagar")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "desglose")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "ivaAPagar")

    /**
     * Volatile, so a constructor cached by one thread is visible to others; a race between threads
     * only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RonIvaBlock>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RonIvaBlock)"

    override fun fromJson(reader: JsonReader): RonIvaBlock? {
        reader.beginObject()
        var desglose: String? = null
        var ivaAPagar: Double? = null
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed with its value, which leaves the reader
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    desglose = nullableStringAdapter.fromJson(reader)
                    mask = (mask.inv() or (1 shl 0)).inv()
                }
                1 -> {
                    ivaAPagar = nullableDoubleAdapter.fromJson(reader)
                    mask = (mask.inv() or (1 shl 1)).inv()
                }
            }
        }
        reader.endObject()

        // Equal only when bits 0 and 1 were both cleared. For {"iva_a_pagar": 16.0} the mask is
        // 0xFFFFFFFD, bit 0 stays set, and desglose takes its declared null default.
        return if (mask == 0xFFFFFFFC.toInt()) {
            RonIvaBlock(
                desglose = desglose,
                ivaAPagar = ivaAPagar
            )
        } else {
            val ctor = constructorRef ?: RonIvaBlock::class.java.getDeclaredConstructor(
                String::class.java,
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            ctor.newInstance(desglose, ivaAPagar, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RonIvaBlock?) {
        // A null value is rejected here; wrapping this adapter with nullSafe() makes it emit JSON
        // null instead.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("desglose")
        nullableStringAdapter.toJson(writer, value_.desglose)
        writer.name("iva_a_pagar")
        nullableDoubleAdapter.toJson(writer, value_.ivaAPagar)
        writer.endObject()
    }
}
