/*
 * Converts between JSON objects and ReporteMontoLine, which has eight nullable fields read from
 * eight keys, several of them alternative names for an amount. fromJson reads the keys in any
 * order into locals and clears one bit of mask0 for each key it sees. If all eight keys appeared,
 * it builds the object with the plain constructor. Otherwise it uses a cached reflective
 * constructor that fills the missing fields with their defaults. toJson writes the same eight keys
 * back in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReporteMontoLineJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReporteMontoLine>() {
    /**
     * A key's index here is what selectName returns, and it picks both the when branch and the
     * mask bit, so reordering these names means reordering those as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fecha", "total", "monto",
        "monto_total", "total_venta", "importe", "concepto", "descripcion")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "fecha")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "total")

    /**
     * Lazily filled cache of the defaults constructor; it is volatile so other threads see the
     * stored value, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ReporteMontoLine>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ReporteMontoLine").append(')')
    }

    override fun fromJson(reader: JsonReader): ReporteMontoLine {
        var fecha: String? = null
        var total: Double? = null
        var monto: Double? = null
        var montoTotal: Double? = null
        var totalVenta: Double? = null
        var importe: Double? = null
        var concepto: String? = null
        var descripcion: String? = null
        // All bits start set, and each key clears its own bit, from bit 0 for fecha up to bit 7
        // for descripcion, so a bit still set means that key was absent. An explicit JSON null
        // also clears the bit, which overrides the default with null; a repeated key keeps its
        // last value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fecha = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    total = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    monto = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    montoTotal = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    totalVenta = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    importe = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    concepto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    descripcion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means bits 0 to 7 are all cleared, that is, every one of the eight keys was
        // present.
        if (mask0 == 0xffffff00.toInt()) {
            // All parameters have default values
            return ReporteMontoLine(
                fecha = fecha,
                total = total,
                monto = monto,
                montoTotal = montoTotal,
                totalVenta = totalVenta,
                importe = importe,
                concepto = concepto,
                descripcion = descripcion,
            )
        }
        // Otherwise the Kotlin default-arguments constructor is used; it takes mask0 plus a marker
        // and uses the declared default for every parameter whose bit is still set. Example:
        // {"fecha":"x","total":5} leaves mask0 at 0xfffffffc, so those two fields keep their
        // values and the other six take defaults.
        val localConstructor: Constructor<ReporteMontoLine> = this.constructorRef ?:
                ReporteMontoLine::class.java.getDeclaredConstructor(String::class.java,
                        Double::class.javaObjectType, Double::class.javaObjectType,
                        Double::class.javaObjectType, Double::class.javaObjectType,
                        Double::class.javaObjectType, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(
            fecha, 
            total, 
            monto, 
            montoTotal, 
            totalVenta, 
            importe, 
            concepto, 
            descripcion,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * A null object throws rather than being written as JSON null; output keys always follow this
     * order, whatever names the input used.
     */
    override fun toJson(writer: JsonWriter, value: ReporteMontoLine?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fecha")
        nullableStringAdapter.toJson(writer, value.fecha)
        writer.name("total")
        nullableDoubleAdapter.toJson(writer, value.total)
        writer.name("monto")
        nullableDoubleAdapter.toJson(writer, value.monto)
        writer.name("monto_total")
        nullableDoubleAdapter.toJson(writer, value.montoTotal)
        writer.name("total_venta")
        nullableDoubleAdapter.toJson(writer, value.totalVenta)
        writer.name("importe")
        nullableDoubleAdapter.toJson(writer, value.importe)
        writer.name("concepto")
        nullableStringAdapter.toJson(writer, value.concepto)
        writer.name("descripcion")
        nullableStringAdapter.toJson(writer, value.descripcion)
        writer.endObject()
    }
}
