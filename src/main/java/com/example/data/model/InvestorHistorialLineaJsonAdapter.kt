/*
 * Converts InvestorHistorialLinea to and from JSON objects with six keys through Moshi. fromJson
 * reads names by their index in options, decodes each value with one of two shared nullable
 * delegate adapters, and clears one bit of mask0 for each key it sees. When all six keys were seen
 * it calls the ordinary constructor; otherwise it calls the reflected defaults constructor, which
 * it looks up once and keeps in constructorRef. toJson always writes all six keys in the same
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorHistorialLineaJsonAdapter(moshi: Moshi) :
    JsonAdapter<InvestorHistorialLinea>() {

    public override fun toString(): String = "GeneratedJsonAdapter(InvestorHistorialLinea)"

    /**
     * Each key's position in this list is the index selectName returns, so the when branches and
     * mask bits in fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("codigo", "nombre", "pz", "invertido", "ganancia",
            "categoria")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "codigo")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "pz")

    /**
     * Holds the reflected constructor after the first object that lacks a key, so later calls skip
     * getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<InvestorHistorialLinea>? = null

    override fun fromJson(reader: JsonReader): InvestorHistorialLinea {
        var codigo: String? = null
        var nombre: String? = null
        var pz: Double? = null
        var invertido: Double? = null
        var ganancia: Double? = null
        var categoria: String? = null
        // Starts with every bit set. Key index n clears bit 1 shl n, so a set bit among the low
        // six marks an absent key. For example, a missing "pz" leaves 0xFFFFFFC4.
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
                    // A repeated key overwrites the earlier value; its bit is already clear.
                    codigo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }

                1 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2).inv()
                }

                2 -> {
                    pz = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (4).inv()
                }

                3 -> {
                    invertido = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (8).inv()
                }

                4 -> {
                    ganancia = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (16).inv()
                }

                5 -> {
                    categoria = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32).inv()
                }
            }
        }
        reader.endObject()
        // Equal only when bits 0 to 5 are all clear, which means all six keys appeared, even if
        // some held null.
        if (mask0 == 0xFFFFFFC0.toInt()) {
            return InvestorHistorialLinea(
                codigo = codigo,
                nombre = nombre,
                pz = pz,
                invertido = invertido,
                ganancia = ganancia,
                categoria = categoria,
            )
        } else {
            // The looked-up signature is the six properties followed by an int mask and Moshi's
            // default constructor marker.
            val localConstructor: Constructor<InvestorHistorialLinea> =
                this.constructorRef ?:
                    InvestorHistorialLinea::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
                    Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells this constructor which parameters to replace with their declared
            // defaults; null is passed for the marker argument.
            return localConstructor.newInstance(
                codigo,
                nombre,
                pz,
                invertido,
                ganancia,
                categoria,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvestorHistorialLinea?) {
        if (value_ == null) {
            // A null value is rejected rather than written, so callers wrap this adapter with
            // nullSafe() to write nulls.
            throw
                NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("codigo")
        nullableStringAdapter.toJson(writer, value_.codigo)
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value_.nombre)
        writer.name("pz")
        nullableDoubleAdapter.toJson(writer, value_.pz)
        writer.name("invertido")
        nullableDoubleAdapter.toJson(writer, value_.invertido)
        writer.name("ganancia")
        nullableDoubleAdapter.toJson(writer, value_.ganancia)
        writer.name("categoria")
        nullableStringAdapter.toJson(writer, value_.categoria)
        writer.endObject()
    }
}
