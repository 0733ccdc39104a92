/*
 * Converts CajaDuenoResumen to and from a JSON object with Moshi. fromJson walks the object's
 * keys, reads each matched value through one shared nullable Double adapter, and records in a bit
 * mask which of the five properties it saw. It then builds the result either directly or through a
 * defaults constructor found by reflection. toJson writes the five keys back in a fixed order.
 * Between calls it keeps only the cached constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CajaDuenoResumenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CajaDuenoResumen>() {
    /**
     * The order fixes the index that selectName returns, so positions 0 to 4 here must match the
     * when branches and the mask bits 1, 2, 4, 8 and 0x10 below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ganancia_gestion",
        "ventas_catalogo_propio", "ventas_productos_total", "total_neto_caja", "devoluciones")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "gananciaGestion")

    /**
     * Set after the first reflective lookup; concurrent first calls may each do the lookup and
     * store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CajaDuenoResumen>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("CajaDuenoResumen").append(')')
    }

    override fun fromJson(reader: JsonReader): CajaDuenoResumen {
        reader.beginObject()
        var gananciaGestion: Double? = null
        var ventasCatalogoPropio: Double? = null
        var ventasProductosTotal: Double? = null
        var totalNetoCaja: Double? = null
        var devoluciones: Double? = null
        // Starts with every bit set, and reading key i clears bit i, so a bit still set means that
        // parameter was absent; for example, an object holding only ganancia_gestion leaves -1 and
        // ~1 = 0xFFFFFFFE.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their values, so extra keys are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null reads as null but still clears the bit; a repeated key
                    // overwrites the earlier value.
                    gananciaGestion = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    ventasCatalogoPropio = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    ventasProductosTotal = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    totalNetoCaja = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    devoluciones = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means all five low bits were cleared, so every key appeared.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters were set
            return CajaDuenoResumen(
                gananciaGestion = gananciaGestion,
                ventasCatalogoPropio = ventasCatalogoPropio,
                ventasProductosTotal = ventasProductosTotal,
                totalNetoCaja = totalNetoCaja,
                devoluciones = devoluciones
            )
        }

        // Otherwise the defaults constructor receives the values, the mask and a null marker, and
        // uses the property default wherever a bit is still set; because every default here is
        // null, the result matches the direct path.
        val localConstructor = constructorRef ?:
            CajaDuenoResumen::class.java.getDeclaredConstructor(
                Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
                Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
        return localConstructor.newInstance(
            gananciaGestion,
            ventasCatalogoPropio,
            ventasProductosTotal,
            totalNetoCaja,
            devoluciones,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CajaDuenoResumen?) {
        // Whether null properties appear as JSON nulls depends on the writer's serializeNulls
        // setting.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ganancia_gestion")
        nullableDoubleAdapter.toJson(writer, value_.gananciaGestion)
        writer.name("ventas_catalogo_propio")
        nullableDoubleAdapter.toJson(writer, value_.ventasCatalogoPropio)
        writer.name("ventas_productos_total")
        nullableDoubleAdapter.toJson(writer, value_.ventasProductosTotal)
        writer.name("total_neto_caja")
        nullableDoubleAdapter.toJson(writer, value_.totalNetoCaja)
        writer.name("devoluciones")
        nullableDoubleAdapter.toJson(writer, value_.devoluciones)
        writer.endObject()
    }
}
