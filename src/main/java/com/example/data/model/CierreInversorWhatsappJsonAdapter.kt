/*
 * Converts CierreInversorWhatsapp to and from a JSON object whose keys are the names set by @Json
 * or the property names. fromJson reads keys in any order and clears one mask bit per key seen. It
 * uses the primary constructor only when all six keys appeared; otherwise a reflective
 * constructor, cached in constructorRef, receives the mask so Kotlin supplies null defaults for
 * the missing ones. No key is required and no null is rejected. toJson writes all six names in a
 * fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CierreInversorWhatsappJsonAdapter(moshi: Moshi) :
    JsonAdapter<CierreInversorWhatsapp>() {
    /**
     * Index order matches the when branches and the mask bits, from id_inversor at 0 to
     * importe_ventas at 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id_inversor", "nombre",
      "telefono", "wa_url", "ganancia_inversor", "importe_ventas")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.java, emptySet(),
      "idInversor")

    /**
     * Shared by nombre, telefono and waUrl. The Double adapter below is shared in the same way by
     * the two amounts.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nombre")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "gananciaInversor")

    public override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("CierreInversorWhatsapp").append(')')
        }

    public override fun fromJson(reader: JsonReader): CierreInversorWhatsapp {
        var idInversor: Int? = null
        var nombre: String? = null
        var telefono: String? = null
        var waUrl: String? = null
        var gananciaInversor: Double? = null
        var importeVentas: Double? = null
        // Bit n is cleared when option n is read. A repeated key overwrites its local and clears
        // the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    idInversor = nullableIntAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 0).inv()
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 1).inv()
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    telefono = nullableStringAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 2).inv()
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    waUrl = nullableStringAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 3).inv()
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    gananciaInversor = nullableDoubleAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 4).inv()
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    importeVentas = nullableDoubleAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 5).inv()
                    mask0 = mask0 and 32.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips both the unrecognised name and its whole value, including any nested
                    // object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC0 is -1 with bits 0 to 5 cleared, so all six keys were present. A body with
        // only nombre and telefono gives 0xFFFFFFF9 and goes to the reflective constructor.
        if (mask0 == 0xFFFFFFC0.toInt()) {
            // All parameters with default values are seen, construct the object.
            return CierreInversorWhatsapp(
                idInversor = idInversor,
                nombre = nombre,
                telefono = telefono,
                waUrl = waUrl,
                gananciaInversor = gananciaInversor,
                importeVentas = importeVentas
            )
        }
        // The parameter types must match the declared constructor exactly: boxed Integer and
        // Double for the nullable numbers, then the Int mask and the marker class.
        val localConstructor: Constructor<CierreInversorWhatsapp> = this.constructorRef ?:
                CierreInversorWhatsapp::class.java.getDeclaredConstructor(Integer::class.java,
                String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
                Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // Every default is null, so both paths yield the same property values here. The trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            idInversor,
            nombre,
            telefono,
            waUrl,
            gananciaInversor,
            importeVentas,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CierreInversorWhatsapp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written in the same order as the options, whichever values are null.
        writer.beginObject()
        writer.name("id_inversor")
        nullableIntAdapter.toJson(writer, value_.idInversor)
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value_.nombre)
        writer.name("telefono")
        nullableStringAdapter.toJson(writer, value_.telefono)
        writer.name("wa_url")
        nullableStringAdapter.toJson(writer, value_.waUrl)
        writer.name("ganancia_inversor")
        nullableDoubleAdapter.toJson(writer, value_.gananciaInversor)
        writer.name("importe_ventas")
        nullableDoubleAdapter.toJson(writer, value_.importeVentas)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<CierreInversorWhatsapp>? = null
}
