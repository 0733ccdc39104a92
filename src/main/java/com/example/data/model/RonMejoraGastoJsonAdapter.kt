/*
 * Maps RonMejoraGasto to and from JSON, one property per key in the order of options, using boxed
 * Int, String and Double adapters from Moshi; unknown keys are skipped. fromJson keeps one mask
 * bit per property. Only an object naming all four keys is built with the primary constructor; any
 * other goes through the reflective default-argument constructor, which is cached after first use.
 * toJson writes the four names in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonMejoraGastoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RonMejoraGasto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "prioridad", "accion", "gasto_afectado", "ahorro_mensual_estimado"
    )
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "prioridad")
    /**
     * One adapter serves both accion and gasto_afectado.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "accion")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "ahorroMensualEstimado")

    @Volatile
    private var constructorRef: Constructor<RonMejoraGasto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RonMejoraGasto)"

    override fun fromJson(reader: JsonReader): RonMejoraGasto? {
        reader.beginObject()
        var prioridad: Int? = null
        var accion: String? = null
        var gastoAfectado: String? = null
        var ahorroMensualEstimado: Double? = null
        // Bit i tracks options index i, so the four keys clear bits 0 to 3. A repeated key
        // overwrites the value and clears the same bit again.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys never touch the mask, so extra fields alone do not force
                    // the reflective path.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    prioridad = nullableIntAdapter.fromJson(reader)
                    mask = (mask.inv() or (1 shl 0)).inv()
                }
                1 -> {
                    accion = nullableStringAdapter.fromJson(reader)
                    mask = (mask.inv() or (1 shl 1)).inv()
                }
                2 -> {
                    gastoAfectado = nullableStringAdapter.fromJson(reader)
                    mask = (mask.inv() or (1 shl 2)).inv()
                }
                3 -> {
                    ahorroMensualEstimado = nullableDoubleAdapter.fromJson(reader)
                    mask = (mask.inv() or (1 shl 3)).inv()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFF0 means all four bits were cleared. For {"prioridad": 1, "accion": "x"} the
        // mask is 0xFFFFFFFC, with bits 2 and 3 still set, so gastoAfectado and
        // ahorroMensualEstimado come from defaults.
        return if (mask == 0xFFFFFFF0.toInt()) {
            RonMejoraGasto(
                prioridad = prioridad,
                accion = accion,
                gastoAfectado = gastoAfectado,
                ahorroMensualEstimado = ahorroMensualEstimado
            )
        } else {
            // Parameter types must match the synthetic constructor exactly: the four boxed
            // property types, then the Int mask, then the marker class.
            val ctor = constructorRef ?: RonMejoraGasto::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            ctor.newInstance(prioridad, accion, gastoAfectado, ahorroMensualEstimado, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RonMejoraGasto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("prioridad")
        nullableIntAdapter.toJson(writer, value_.prioridad)
        writer.name("accion")
        nullableStringAdapter.toJson(writer, value_.accion)
        writer.name("gasto_afectado")
        nullableStringAdapter.toJson(writer, value_.gastoAfectado)
        writer.name("ahorro_mensual_estimado")
        nullableDoubleAdapter.toJson(writer, value_.ahorroMensualEstimado)
        writer.endObject()
    }
}
