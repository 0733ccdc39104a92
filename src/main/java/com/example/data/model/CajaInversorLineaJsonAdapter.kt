/*
 * Converts CajaInversorLinea to and from a JSON object with Moshi. fromJson matches each key
 * against the options table and reads the value with an Int, String or Double adapter by type. It
 * marks in a bit mask which of the six properties were present, then calls the constructor
 * directly or through a reflective defaults constructor. toJson writes all six keys in the same
 * fixed order. The only state shared across calls is the cached constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CajaInversorLineaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CajaInversorLinea>() {
    /**
     * Position in this list is the index that selectName returns, so 0 to 5 must line up with the
     * when branches and the mask bits 1 through 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id_inversor", "nombre",
        "ganancia_inversor", "ganancia_gestion", "ganancia_bruta", "importe_ventas")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "idInversor")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "nombre")

    /**
     * One Double adapter serves all four amount properties.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "gananciaInversor")

    /**
     * Filled on the first call that needs the defaults path; concurrent first calls may each look
     * it up, and they store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CajaInversorLinea>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("CajaInversorLinea").append(')')
    }

    override fun fromJson(reader: JsonReader): CajaInversorLinea {
        reader.beginObject()
        var idInversor: Int? = null
        var nombre: String? = null
        var gananciaInversor: Double? = null
        var gananciaGestion: Double? = null
        var gananciaBruta: Double? = null
        var importeVentas: Double? = null
        // All bits start set, and reading key i clears bit i; for example, an object with
        // id_inversor and nombre gives -1 and ~3 = 0xFFFFFFFC, leaving bits 2 to 5 marking four
        // absent amounts.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A name not in options returns -1, so it and its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null still counts as present and clears the bit; if a key repeats,
                    // the last value wins.
                    idInversor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    gananciaInversor = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    gananciaGestion = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    gananciaBruta = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10.inv())
                }
                5 -> {
                    importeVentas = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 has the low six bits clear, so every key was read and defaults are not
        // needed.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters were set
            return CajaInversorLinea(
                idInversor = idInversor,
                nombre = nombre,
                gananciaInversor = gananciaInversor,
                gananciaGestion = gananciaGestion,
                gananciaBruta = gananciaBruta,
                importeVentas = importeVentas
            )
        }

        // The lookup signature is the six property types followed by the Int mask and the marker
        // class, so it must change whenever a property is added, removed or retyped.
        val localConstructor = constructorRef ?:
            CajaInversorLinea::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, String::class.java, Double::class.javaObjectType,
                Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
        // The constructor applies the property default for each bit still set in mask0; with all
        // defaults null, this gives the same values as the direct path.
        return localConstructor.newInstance(
            idInversor,
            nombre,
            gananciaInversor,
            gananciaGestion,
            gananciaBruta,
            importeVentas,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CajaInversorLinea?) {
        if (value_ == null) {
            // Null input is rejected here; null properties are written as JSON nulls only if the
            // writer's serializeNulls setting allows it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id_inversor")
        nullableIntAdapter.toJson(writer, value_.idInversor)
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value_.nombre)
        writer.name("ganancia_inversor")
        nullableDoubleAdapter.toJson(writer, value_.gananciaInversor)
        writer.name("ganancia_gestion")
        nullableDoubleAdapter.toJson(writer, value_.gananciaGestion)
        writer.name("ganancia_bruta")
        nullableDoubleAdapter.toJson(writer, value_.gananciaBruta)
        writer.name("importe_ventas")
        nullableDoubleAdapter.toJson(writer, value_.importeVentas)
        writer.endObject()
    }
}
