/*
 * Converts between a JSON object with snake_case keys and CajaPreviewResumen, reading the eleven
 * keys listed in options and skipping any other key. fromJson records in a bitmask which keys
 * appeared. It then calls the primary constructor if all eleven were seen, or else the reflective
 * defaults constructor, which fills in the missing ones. toJson writes every property back under
 * the same keys. The per-type adapters come from the Moshi passed in and are resolved once, when
 * the adapter is built.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class CajaPreviewResumenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CajaPreviewResumen>() {

    /**
     * The position of each name here is the index selectName returns, and that index picks both
     * the when branch and the mask bit in fromJson, so reordering or inserting a name means
     * changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "fecha_apertura", "fecha_cierre", "empleado_cierre",
        "monto_apertura", "monto_cierre", "ventas_brutas",
        "diferencia_real", "monto_esperado_caja", "total_gastos",
        "dueno", "inversores"
    )

    /**
     * One adapter serves all three String fields and the next one serves all six Double fields;
     * using the boxed javaObjectType lets a JSON null come back as null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "fechaApertura")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "montoApertura")
    private val nullableCajaDuenoResumenAdapter: JsonAdapter<CajaDuenoResumen?> =
        moshi.adapter(CajaDuenoResumen::class.java, emptySet(), "dueno")
    private val nullableCajaInversoresResumenAdapter: JsonAdapter<CajaInversoresResumen?> =
        moshi.adapter(CajaInversoresResumen::class.java, emptySet(), "inversores")

    @Volatile
    private var constructorRef: Constructor<CajaPreviewResumen>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CajaPreviewResumen)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CajaPreviewResumen {
        reader.beginObject()
        // Each set bit marks a field that was not present and should take its default value
        var mask = -1
        var fechaApertura: String? = null
        var fechaCierre: String? = null
        var empleadoCierre: String? = null
        var montoApertura: Double? = null
        var montoCierre: Double? = null
        var ventasBrutas: Double? = null
        var diferenciaReal: Double? = null
        var montoEsperadoCaja: Double? = null
        var totalGastos: Double? = null
        var dueno: CajaDuenoResumen? = null
        var inversores: CajaInversoresResumen? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Field i clears bit i: -2 is all ones except bit 0, -3 all except bit 1, up to
                // -1025 all except bit 10; a key that appears twice keeps its last value.
                0 -> { fechaApertura = nullableStringAdapter.fromJson(reader); mask = mask and -2 }
                1 -> { fechaCierre = nullableStringAdapter.fromJson(reader); mask = mask and -3 }
                2 -> { empleadoCierre = nullableStringAdapter.fromJson(reader); mask = mask and -5 }
                3 -> { montoApertura = nullableDoubleAdapter.fromJson(reader); mask = mask and -9 }
                4 -> { montoCierre = nullableDoubleAdapter.fromJson(reader); mask = mask and -17 }
                5 -> { ventasBrutas = nullableDoubleAdapter.fromJson(reader); mask = mask and -33 }
                6 -> { diferenciaReal = nullableDoubleAdapter.fromJson(reader); mask = mask and -65 }
                7 -> { montoEsperadoCaja = nullableDoubleAdapter.fromJson(reader); mask = mask and -129 }
                8 -> { totalGastos = nullableDoubleAdapter.fromJson(reader); mask = mask and -257 }
                9 -> { dueno = nullableCajaDuenoResumenAdapter.fromJson(reader); mask = mask and -513 }
                10 -> { inversores = nullableCajaInversoresResumenAdapter.fromJson(reader); mask = mask and -1025 }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Clearing all eleven low bits leaves -1 minus 2047, that is -2048, so every key was
        // present, possibly as null, and no default is needed.
        if (mask == -2048) {
            return CajaPreviewResumen(
                fechaApertura = fechaApertura,
                fechaCierre = fechaCierre,
                empleadoCierre = empleadoCierre,
                montoApertura = montoApertura,
                montoCierre = montoCierre,
                ventasBrutas = ventasBrutas,
                diferenciaReal = diferenciaReal,
                montoEsperadoCaja = montoEsperadoCaja,
                totalGastos = totalGastos,
                dueno = dueno,
                inversores = inversores
            )
        }

        // Otherwise the Kotlin defaults constructor is used, taking the eleven values, the mask
        // and a marker passed as null; each bit still set makes it use that parameter's default.
        // For JSON holding only monto_cierre, the mask ends as -17, so the other ten fields take
        // defaults.
        val localConstructor = constructorRef ?: CajaPreviewResumen::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java,
            Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
            Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
            CajaDuenoResumen::class.java, CajaInversoresResumen::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return localConstructor.newInstance(
            fechaApertura, fechaCierre, empleadoCierre,
            montoApertura, montoCierre, ventasBrutas,
            diferenciaReal, montoEsperadoCaja, totalGastos,
            dueno, inversores, mask, null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: CajaPreviewResumen?) {
        // A null root value is rejected here; wrapping the adapter with nullSafe() writes a JSON
        // null instead.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Each property goes out under the key fromJson reads; whether null properties appear
        // depends on the writer's serializeNulls setting.
        writer.name("fecha_apertura"); nullableStringAdapter.toJson(writer, value.fechaApertura)
        writer.name("fecha_cierre"); nullableStringAdapter.toJson(writer, value.fechaCierre)
        writer.name("empleado_cierre"); nullableStringAdapter.toJson(writer, value.empleadoCierre)
        writer.name("monto_apertura"); nullableDoubleAdapter.toJson(writer, value.montoApertura)
        writer.name("monto_cierre"); nullableDoubleAdapter.toJson(writer, value.montoCierre)
        writer.name("ventas_brutas"); nullableDoubleAdapter.toJson(writer, value.ventasBrutas)
        writer.name("diferencia_real"); nullableDoubleAdapter.toJson(writer, value.diferenciaReal)
        writer.name("monto_esperado_caja"); nullableDoubleAdapter.toJson(writer, value.montoEsperadoCaja)
        writer.name("total_gastos"); nullableDoubleAdapter.toJson(writer, value.totalGastos)
        writer.name("dueno"); nullableCajaDuenoResumenAdapter.toJson(writer, value.dueno)
        writer.name("inversores"); nullableCajaInversoresResumenAdapter.toJson(writer, value.inversores)
        writer.endObject()
    }
}
