/*
 * Converts RonVentasSnapshot objects to and from JSON objects with the keys mes_actual,
 * mes_anterior and por_metodo_mes. Each value goes to a nested adapter taken from the Moshi
 * instance passed in. Reading tracks which keys were present in a bit mask, so that absent ones
 * fall back to the class's defaults. Writing always emits all three keys in a fixed order. The
 * only mutable state is a cached constructor reference, which reading fills the first time it is
 * needed.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonVentasSnapshotJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RonVentasSnapshot>() {
    /**
     * Index order here decides the when branches in fromJson: 0 is mes_actual, 1 is mes_anterior
     * and 2 is por_metodo_mes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mes_actual", "mes_anterior", "por_metodo_mes")

    /**
     * One adapter is shared by both month periods, and a JSON null reads back as null.
     */
    private val nullableRonVentasPeriodoAdapter: JsonAdapter<RonVentasPeriodo?> =
        moshi.adapter(RonVentasPeriodo::class.java, emptySet(), "mesActual")

    private val nullableListOfRonVentaMetodoAdapter: JsonAdapter<List<RonVentaMetodo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RonVentaMetodo::class.java), emptySet(), "porMetodoMes")

    /**
     * Volatile so that a lookup done on one thread is visible to others; a race between threads
     * only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RonVentasSnapshot>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RonVentasSnapshot)"

    override fun fromJson(reader: JsonReader): RonVentasSnapshot {
        var mesActual: RonVentasPeriodo? = null
        var mesAnterior: RonVentasPeriodo? = null
        var porMetodoMes: List<RonVentaMetodo>? = null
        // Each property read clears its bit; bits still set use the constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mesActual = nullableRonVentasPeriodoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    mesAnterior = nullableRonVentasPeriodoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    porMetodoMes = nullableListOfRonVentaMetodoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 and clearing bits 1, 2 and 4 leaves -8, so this path is taken only when
        // all three keys appeared and no default is needed.
        if (mask0 == -8) {
            return RonVentasSnapshot(
                mesActual = mesActual,
                mesAnterior = mesAnterior,
                porMetodoMes = porMetodoMes,
            )
        }
        val localConstructor: Constructor<RonVentasSnapshot> = this.constructorRef
            ?: RonVentasSnapshot::class.java.getDeclaredConstructor(
                RonVentasPeriodo::class.java,
                RonVentasPeriodo::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Passes the mask so the constructor fills each parameter whose bit is still set with its
        // default; the trailing null is the marker argument.
        return localConstructor.newInstance(mesActual, mesAnterior, porMetodoMes, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: RonVentasSnapshot?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mes_actual")
        nullableRonVentasPeriodoAdapter.toJson(writer, value.mesActual)
        writer.name("mes_anterior")
        nullableRonVentasPeriodoAdapter.toJson(writer, value.mesAnterior)
        writer.name("por_metodo_mes")
        nullableListOfRonVentaMetodoAdapter.toJson(writer, value.porMetodoMes)
        writer.endObject()
    }
}
