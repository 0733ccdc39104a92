/*
 * Converts InvestorSaleLine to and from JSON, mapping the keys id_venta and tu_parte onto idVenta
 * and tuParte and the other seven keys by their own names. Three value adapters, for Int, String
 * and Double, are each shared by every field of that type. fromJson reads keys in any order,
 * ignores unknown ones, and records each key it saw as a cleared bit in mask. When any key is
 * missing, it builds the object through a cached default-argument constructor so the missing
 * fields take their declared defaults. toJson always writes all nine keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [InvestorSaleLine].
 */
class InvestorSaleLineJsonAdapter(moshi: Moshi) : JsonAdapter<InvestorSaleLine>() {

    /**
     * Order must match the field order in InvestorSaleLine: the index selectName returns picks the
     * branch in fromJson and the bit cleared in mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id_venta", "codigo", "nombre", "pz", "hora", "fecha", "importe", "tu_parte", "porcentaje"
    )

    /**
     * The name passed last is the first field each adapter serves; the String and Double adapters
     * below also serve three more fields each.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "idVenta")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "codigo")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "pz")

    @Volatile
    private var constructorRef: Constructor<InvestorSaleLine>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter")
        append('(')
        append("InvestorSaleLine")
        append(')')
    }

    override fun fromJson(reader: JsonReader): InvestorSaleLine {
        var idVenta: Int? = null
        var codigo: String? = null
        var nombre: String? = null
        var pz: Double? = null
        var hora: String? = null
        var fecha: String? = null
        var importe: Double? = null
        var tuParte: Double? = null
        var porcentaje: Double? = null
        // Bit n corresponds to the constructor parameter at position n; a bit still set after the
        // loop means that key never appeared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    idVenta = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    codigo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    pz = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    hora = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    fecha = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    importe = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    tuParte = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    porcentaje = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a line without pz leaves bit 3 set, giving mask 0xFFFFFE08, so the reflective
        // path gives pz its default 0.0; an explicit "pz": null instead clears the bit and keeps
        // null.
        if (mask == 0xFFFFFE00.toInt()) { // all nine fields present, no defaults needed
            return InvestorSaleLine(
                idVenta = idVenta,
                codigo = codigo,
                nombre = nombre,
                pz = pz,
                hora = hora,
                fecha = fecha,
                importe = importe,
                tuParte = tuParte,
                porcentaje = porcentaje
            )
        }
        // Parameter types must list the nine fields in declaration order, then the Int mask and
        // the marker; reordering or adding fields in InvestorSaleLine needs matching changes here,
        // in options and in the bit values.
        val ctor = constructorRef ?: InvestorSaleLine::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            Double::class.javaObjectType,
            String::class.java,
            String::class.java,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Double::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Passing null for the marker parameter is expected; mask alone decides which arguments
        // are replaced by defaults.
        return ctor.newInstance(
            idVenta,
            codigo,
            nombre,
            pz,
            hora,
            fecha,
            importe,
            tuParte,
            porcentaje,
            mask,
            null
        )
    }

    /**
     * Null fields are handed to their adapters too, so whether they appear as JSON null depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: InvestorSaleLine?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id_venta")
        nullableIntAdapter.toJson(writer, value.idVenta)
        writer.name("codigo")
        nullableStringAdapter.toJson(writer, value.codigo)
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value.nombre)
        writer.name("pz")
        nullableDoubleAdapter.toJson(writer, value.pz)
        writer.name("hora")
        nullableStringAdapter.toJson(writer, value.hora)
        writer.name("fecha")
        nullableStringAdapter.toJson(writer, value.fecha)
        writer.name("importe")
        nullableDoubleAdapter.toJson(writer, value.importe)
        writer.name("tu_parte")
        nullableDoubleAdapter.toJson(writer, value.tuParte)
        writer.name("porcentaje")
        nullableDoubleAdapter.toJson(writer, value.porcentaje)
        writer.endObject()
    }
}
