/*
 * Converts RonSnapshotData to and from a JSON object whose snake_case keys map one-to-one onto its
 * seven properties, handing each value to a nullable adapter fetched from the Moshi instance at
 * construction. fromJson reads keys in any order, skips unknown ones, and records in a bitmask
 * which of the seven keys appeared. When all seven appeared it calls the primary constructor;
 * otherwise it calls the Kotlin defaults constructor reflectively, so absent properties get their
 * declared defaults. toJson writes the properties in the same order as the options list. The
 * cached constructor is the only state kept between calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonSnapshotDataJsonAdapter(moshi: Moshi) : JsonAdapter<RonSnapshotData>() {
    /**
     * Key order here fixes the index selectName returns below and the mask bit each key clears:
     * the key at index n clears bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("utilidad_bruta_estimada",
            "variacion_ventas_pct", "dia_mes", "aviso_legal", "ventas", "gastos", "fiscal_motor")

    /**
     * Shared by both Double properties; the string argument only labels the property in Moshi's
     * error messages.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "utilidadBrutaEstimada")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "diaMes")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "avisoLegal")

    private val nullableRonVentasSnapshotAdapter: JsonAdapter<RonVentasSnapshot?> =
            moshi.adapter(RonVentasSnapshot::class.java, emptySet(), "ventas")

    private val nullableRonGastosSnapshotAdapter: JsonAdapter<RonGastosSnapshot?> =
            moshi.adapter(RonGastosSnapshot::class.java, emptySet(), "gastos")

    private val nullableRonFiscalMotorAdapter: JsonAdapter<RonFiscalMotor?> =
            moshi.adapter(RonFiscalMotor::class.java, emptySet(), "fiscalMotor")

    @Volatile
    private var constructorRef: Constructor<RonSnapshotData>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("RonSnapshotData").append(')')
    }

    override fun fromJson(reader: JsonReader): RonSnapshotData {
        var utilidadBrutaEstimada: Double? = null
        var variacionVentasPct: Double? = null
        var diaMes: Int? = null
        var avisoLegal: String? = null
        var ventas: RonVentasSnapshot? = null
        var gastos: RonGastosSnapshot? = null
        var fiscalMotor: RonFiscalMotor? = null
        // All bits start set and each key read clears its bit, so a bit still set means that key
        // was absent. A key given as JSON null still clears its bit and yields null, not the
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means a key not in options; its name and value are skipped so extra fields don't
            // fail the parse. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    utilidadBrutaEstimada = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    variacionVentasPct = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    diaMes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    avisoLegal = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    ventas = nullableRonVentasSnapshotAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    gastos = nullableRonGastosSnapshotAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    fiscalMotor = nullableRonFiscalMotorAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF80 is -1 with bits 0 to 6 cleared, meaning all seven keys were seen. Example:
        // with only ventas and gastos present, mask0 ends as 0xFFFFFFCF, which takes the
        // reflective path with bits 0 to 3 and 6 still set.
        if (mask0 == 0xFFFFFF80.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RonSnapshotData(
                    utilidadBrutaEstimada = utilidadBrutaEstimada,
                    variacionVentasPct = variacionVentasPct,
                    diaMes = diaMes,
                    avisoLegal = avisoLegal,
                    ventas = ventas,
                    gastos = gastos,
                    fiscalMotor = fiscalMotor
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (includes DefaultConstructorMarker)
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RonSnapshotData> = this.constructorRef ?:
                RonSnapshotData::class.java.getDeclaredConstructor(
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                RonVentasSnapshot::class.java,
                RonGastosSnapshot::class.java,
                RonFiscalMotor::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The mask tells the defaults constructor which arguments to replace with their
            // declared defaults; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    utilidadBrutaEstimada,
                    variacionVentasPct,
                    diaMes,
                    avisoLegal,
                    ventas,
                    gastos,
                    fiscalMotor, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RonSnapshotData?) {
        // Null is rejected rather than written as JSON null; callers that need null output must
        // wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties are still passed to their adapters, so whether their keys appear in the
        // output follows the writer's serializeNulls setting.
        writer.name("utilidad_bruta_estimada")
        nullableDoubleAdapter.toJson(writer, value_.utilidadBrutaEstimada)
        writer.name("variacion_ventas_pct")
        nullableDoubleAdapter.toJson(writer, value_.variacionVentasPct)
        writer.name("dia_mes")
        nullableIntAdapter.toJson(writer, value_.diaMes)
        writer.name("aviso_legal")
        nullableStringAdapter.toJson(writer, value_.avisoLegal)
        writer.name("ventas")
        nullableRonVentasSnapshotAdapter.toJson(writer, value_.ventas)
        writer.name("gastos")
        nullableRonGastosSnapshotAdapter.toJson(writer, value_.gastos)
        writer.name("fiscal_motor")
        nullableRonFiscalMotorAdapter.toJson(writer, value_.fiscalMotor)
        writer.endObject()
    }
}
