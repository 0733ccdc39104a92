/*
 * Converts InvestorAnalysisPlan to and from JSON with Moshi, mapping snake_case keys such as
 * plazo_dias onto the Kotlin properties. fromJson accepts keys in any order, keeps each value in a
 * local and clears one bit of mask0 per key it sees. That mask then picks either the plain
 * constructor or a cached reflective constructor that fills in defaults for absent keys. toJson
 * writes all seven keys in a fixed order through three shared nullable adapters.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorAnalysisPlanJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InvestorAnalysisPlan>() {
    /**
     * The order of these names matters. selectName returns the position in this list, so index 0
     * must stay monto through index 6 for notas, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("monto", "porcentaje",
            "plazo_dias", "vencimiento", "estado", "ganancia_proyectada", "notas")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "monto")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "plazoDias")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "vencimiento")

    @Volatile
    private var constructorRef: Constructor<InvestorAnalysisPlan>? = null

    /**
     * A capacity of 42 is the exact length of the result: 21 + 20 + 1 characters.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("InvestorAnalysisPlan").append(')')
        }

    override fun fromJson(reader: JsonReader): InvestorAnalysisPlan {
        var monto: Double? = null
        var porcentaje: Double? = null
        var plazoDias: Int? = null
        var vencimiento: String? = null
        var estado: String? = null
        var gananciaProyectada: Double? = null
        var notas: String? = null
        // mask0 starts with all bits set and each key read clears its bit, so a bit still set
        // afterwards means that key was absent. A JSON null still clears the bit, giving null
        // rather than the default.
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
                    monto = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000001.inv()
                }
                1 -> {
                    porcentaje = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002.inv()
                }
                2 -> {
                    plazoDias = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000004.inv()
                }
                3 -> {
                    vencimiento = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000008.inv()
                }
                4 -> {
                    estado = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000010.inv()
                }
                5 -> {
                    gananciaProyectada = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000020.inv()
                }
                6 -> {
                    notas = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000040.inv()
                }
            }
        }
        reader.endObject()
        // With all seven low bits cleared, the mask is 0xffffff80 (-128). Every key was present,
        // so no defaults are needed.
        if (mask0 == 0xffffff80.toInt()) {
            return InvestorAnalysisPlan(
                monto = monto,
                porcentaje = porcentaje,
                plazoDias = plazoDias,
                vencimiento = vencimiento,
                estado = estado,
                gananciaProyectada = gananciaProyectada,
                notas = notas,
            )
        } else {
            // For example, if only monto and notas arrive, mask0 = -1 and ~0x01 and ~0x40 =
            // 0xffffffbe. Bits 0x02 through 0x20 stay set, so porcentaje through
            // gananciaProyectada take their Kotlin defaults.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<InvestorAnalysisPlan> = this.constructorRef ?:
                InvestorAnalysisPlan::class.java.getDeclaredConstructor(Double::class.javaObjectType,
                Double::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                String::class.java, Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The last two arguments are the mask, which marks the parameters that take defaults,
            // and a null marker that only selects this constructor signature.
            return localConstructor.newInstance(
                monto,
                porcentaje,
                plazoDias,
                vencimiento,
                estado,
                gananciaProyectada,
                notas,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvestorAnalysisPlan?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null. Whether that null key reaches the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("monto")
        nullableDoubleAdapter.toJson(writer, value_.monto)
        writer.name("porcentaje")
        nullableDoubleAdapter.toJson(writer, value_.porcentaje)
        writer.name("plazo_dias")
        nullableIntAdapter.toJson(writer, value_.plazoDias)
        writer.name("vencimiento")
        nullableStringAdapter.toJson(writer, value_.vencimiento)
        writer.name("estado")
        nullableStringAdapter.toJson(writer, value_.estado)
        writer.name("ganancia_proyectada")
        nullableDoubleAdapter.toJson(writer, value_.gananciaProyectada)
        writer.name("notas")
        nullableStringAdapter.toJson(writer, value_.notas)
        writer.endObject()
    }
}
