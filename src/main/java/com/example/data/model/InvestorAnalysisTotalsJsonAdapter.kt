/*
 * Converts InvestorAnalysisTotals to and from a JSON object with four snake_case keys. fromJson
 * matches keys against the options table and passes each value to the shared Double or Int
 * adapter. Each key it sees clears one bit in a mask, and the mask then chooses between the plain
 * constructor and a reflective defaults constructor cached in constructorRef. toJson writes the
 * same four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorAnalysisTotalsJsonAdapter(moshi: Moshi) :
    JsonAdapter<InvestorAnalysisTotals>() {

    /**
     * The index order here matches the when branches in fromJson and the mask bits, so index 0 is
     * bit 0 and index 3 is bit 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ventas_importe",
        "piezas_vendidas",
        "ganancia_inversor",
        "costo_recuperado"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "ventasImporte"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "piezasVendidas"
    )

    @Volatile
    private var constructorRef: Constructor<InvestorAnalysisTotals>? = null

    override fun fromJson(reader: JsonReader): InvestorAnalysisTotals {
        var ventasImporte: Double? = null
        var piezasVendidas: Int? = null
        var gananciaInversor: Double? = null
        var costoRecuperado: Double? = null
        // Every bit starts set, which means "use the default". A key that is found clears its bit
        // even when its value is JSON null, so that null replaces the default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, and a repeated known
                    // key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ventasImporte = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    piezasVendidas = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    gananciaInversor = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    costoRecuperado = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 has all four low bits cleared, meaning every key was present, so no defaults
        // are needed.
        if (mask == 0xfffffff0.toInt()) {
            return InvestorAnalysisTotals(
                ventasImporte,
                piezasVendidas,
                gananciaInversor,
                costoRecuperado
            )
        } else {
            // For example, if only ventas_importe and costo_recuperado are given, the mask is
            // 0xfffffff6. Bits 1 and 2 stay set, so piezasVendidas and gananciaInversor take their
            // defaults. The trailing Int parameter receives the mask, and the marker is passed as
            // null.
            val constructor = constructorRef ?:
                InvestorAnalysisTotals::class.java.getDeclaredConstructor(
                    Double::class.javaObjectType,
                    Int::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            // The constructor is cached so later partial objects skip the reflective lookup. Two
            // concurrent first calls may each look it up and store the same result.
            constructorRef = constructor
            return constructor.newInstance(
                ventasImporte,
                piezasVendidas,
                gananciaInversor,
                costoRecuperado,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: InvestorAnalysisTotals?) {
        if (value == null) {
            // A null instance is rejected here rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ventas_importe")
        nullableDoubleAdapter.toJson(writer, value.ventasImporte)

        writer.name("piezas_vendidas")
        nullableIntAdapter.toJson(writer, value.piezasVendidas)

        writer.name("ganancia_inversor")
        nullableDoubleAdapter.toJson(writer, value.gananciaInversor)

        writer.name("costo_recuperado")
        nullableDoubleAdapter.toJson(writer, value.costoRecuperado)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InvestorAnalysisTotals)"
    }
}
