/*
 * Converts InvestorAnalysisDay to and from a JSON object holding a nullable date string and five
 * nullable numbers. fromJson reads names through the options table and keeps a bit mask of the
 * fields it has not seen. It then builds the object through the primary constructor, or through
 * the reflected default-argument constructor cached in constructorRef. toJson writes every field
 * under its JSON name, in the options order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorAnalysisDayJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvestorAnalysisDay>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "fecha", "ventas", "tu_parte", "piezas", "comision_terminal",
            "costo"
        )

    /**
     * Used only for fecha; the five Double? fields share the adapter below.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "fecha")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "ventas")

    @Volatile
    private var constructorRef: Constructor<InvestorAnalysisDay>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(InvestorAnalysisDay)"

    override fun fromJson(reader: JsonReader): InvestorAnalysisDay {
        var fecha: String? = null
        var ventas: Double? = null
        var tuParte: Double? = null
        var piezas: Double? = null
        var comisionTerminal: Double? = null
        var costo: Double? = null
        // Bit i, for options index i, stays set while that field is absent; the six fields use
        // bits 0 to 5.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // fecha
                0 -> {
                    fecha = nullableStringAdapter.fromJson(reader)
                    // A repeated name overwrites the earlier value, and its bit is already
                    // cleared.
                    mask0 = mask0 and 1.inv()
                }
                // ventas
                1 -> {
                    ventas = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                // tu_parte
                2 -> {
                    tuParte = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                // piezas
                3 -> {
                    piezas = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                // comision_terminal
                4 -> {
                    comisionTerminal = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                // costo
                5 -> {
                    costo = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xffffffc0 only when all six bits are cleared. Example:
        // {"fecha":"x","ventas":null} leaves bits 2 to 5 set, so tuParte, piezas, comisionTerminal
        // and costo take their 0.0 defaults, while ventas stays null.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters present
            return InvestorAnalysisDay(
                fecha,
                ventas,
                tuParte,
                piezas,
                comisionTerminal,
                costo,
            )
        } else {
            // The lookup matches the default-argument constructor by its parameter list: the six
            // property types, then an Int mask and the marker class. Adding or retyping a property
            // means changing this list.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<InvestorAnalysisDay> =
                this.constructorRef ?: InvestorAnalysisDay::class.java.getDeclaredConstructor(
                    String::class.java,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // The trailing null fills the marker slot. Values passed for parameters whose mask bit
            // is set are ignored, which is why unread fields can be passed as null.
            return localConstructor.newInstance(
                fecha,
                ventas,
                tuParte,
                piezas,
                comisionTerminal,
                costo,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvestorAnalysisDay?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields still go through name() and the adapter; whether they appear as null or are
        // dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("fecha")
        nullableStringAdapter.toJson(writer, value_.fecha)
        writer.name("ventas")
        nullableDoubleAdapter.toJson(writer, value_.ventas)
        writer.name("tu_parte")
        nullableDoubleAdapter.toJson(writer, value_.tuParte)
        writer.name("piezas")
        nullableDoubleAdapter.toJson(writer, value_.piezas)
        writer.name("comision_terminal")
        nullableDoubleAdapter.toJson(writer, value_.comisionTerminal)
        writer.name("costo")
        nullableDoubleAdapter.toJson(writer, value_.costo)
        writer.endObject()
    }
}
