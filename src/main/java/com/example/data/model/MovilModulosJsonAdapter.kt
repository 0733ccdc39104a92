/*
 * Converts MovilModulos to and from a JSON object whose keys are the thirteen names in options.
 * Reading stores each value found in a local variable and clears one bit of mask for each key. If
 * every key appeared, the constructor is called directly. Otherwise a constructor that takes the
 * mask is found by reflection, and it supplies the class defaults for the keys that were not seen.
 * That reflective constructor is looked up once and cached in constructorRef, and writing always
 * emits all thirteen keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MovilModulosJsonAdapter (
    moshi: Moshi
) : JsonAdapter<MovilModulos>() {

    /**
     * selectName returns a key's position in this list, so this order must match the numbered
     * branches in fromJson and the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stock",
            "stock_editar", "ver_costos", "escanear", "registro", "pedidos", "cotizaciones",
            "recibir", "reposicion", "corte", "insights", "inversores", "whatsapp")

    /**
     * The same adapter reads and writes every flag, not only stock.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "stock")

    /**
     * Set on the first call that takes the defaults path. Concurrent first calls may each look the
     * constructor up, and the last one stored is kept.
     */
    @Volatile
    private var constructorRef: Constructor<MovilModulos>? = null

    /**
     * A key present with a JSON null throws through Util.unexpectedNull instead of falling back to
     * the default. A repeated key overwrites the earlier value, and its bit is already cleared.
     */
    override fun fromJson(reader: JsonReader): MovilModulos {
        // These false placeholders only matter for keys that appeared. For missing keys the
        // constructor uses the class default, so a missing stock still becomes true.
        var stock: Boolean? = false
        var stockEditar: Boolean? = false
        var verCostos: Boolean? = false
        var escanear: Boolean? = false
        var registro: Boolean? = false
        var pedidos: Boolean? = false
        var cotizaciones: Boolean? = false
        var recibir: Boolean? = false
        var reposicion: Boolean? = false
        var corte: Boolean? = false
        var insights: Boolean? = false
        var inversores: Boolean? = false
        var whatsapp: Boolean? = false
        // All 32 bits start set, and bit n is cleared when the key at options index n is read.
        // Only bits 0 to 12 can ever change.
        var mask = -1
        // beginObject and endObject throw if the input is not a single JSON object.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    stock = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("stock", "stock", reader)
                    // Clears bit 0; each other branch clears the bit that matches its own index.
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    stockEditar = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("stockEditar", "stock_editar", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    verCostos = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("verCostos", "ver_costos", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    escanear = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("escanear", "escanear", reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    registro = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("registro", "registro", reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    pedidos = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("pedidos", "pedidos", reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    cotizaciones = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("cotizaciones", "cotizaciones", reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    recibir = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("recibir", "recibir", reader)
                    mask = mask and (1 shl 7).inv()
                }
                8 -> {
                    reposicion = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("reposicion", "reposicion", reader)
                    mask = mask and (1 shl 8).inv()
                }
                9 -> {
                    corte = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("corte", "corte", reader)
                    mask = mask and (1 shl 9).inv()
                }
                10 -> {
                    insights = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("insights", "insights", reader)
                    mask = mask and (1 shl 10).inv()
                }
                11 -> {
                    inversores = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("inversores", "inversores", reader)
                    mask = mask and (1 shl 11).inv()
                }
                12 -> {
                    whatsapp = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("whatsapp", "whatsapp", reader)
                    mask = mask and (1 shl 12).inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 to 12 cleared is 0xffffe000, meaning all thirteen keys were read.
        // Example: if only pedidos was read, mask is 0xffffffdf, so the reflective branch runs.
        if (mask == 0xffffe000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MovilModulos(
                stock = stock as Boolean,
                stockEditar = stockEditar as Boolean,
                verCostos = verCostos as Boolean,
                escanear = escanear as Boolean,
                registro = registro as Boolean,
                pedidos = pedidos as Boolean,
                cotizaciones = cotizaciones as Boolean,
                recibir = recibir as Boolean,
                reposicion = reposicion as Boolean,
                corte = corte as Boolean,
                insights = insights as Boolean,
                inversores = inversores as Boolean,
                whatsapp = whatsapp as Boolean
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MovilModulos> = this.constructorRef ?:
                MovilModulos::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The set bits of mask tell the constructor which parameters to replace with their
            // defaults, and the final null fills the marker parameter. For {"pedidos": true} the
            // result has stock, escanear and pedidos true and every other flag false.
            return localConstructor.newInstance(stock, stockEditar, verCostos, escanear, registro,
                    pedidos, cotizaciones, recibir, reposicion, corte, insights, inversores,
                    whatsapp, mask, null)
        }
    }

    /**
     * Writes every flag, false ones included, so reading this output back always takes the direct
     * constructor path. A null value is rejected; callers needing nullable output must wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: MovilModulos?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stock")
        booleanAdapter.toJson(writer, value_.stock)
        writer.name("stock_editar")
        booleanAdapter.toJson(writer, value_.stockEditar)
        writer.name("ver_costos")
        booleanAdapter.toJson(writer, value_.verCostos)
        writer.name("escanear")
        booleanAdapter.toJson(writer, value_.escanear)
        writer.name("registro")
        booleanAdapter.toJson(writer, value_.registro)
        writer.name("pedidos")
        booleanAdapter.toJson(writer, value_.pedidos)
        writer.name("cotizaciones")
        booleanAdapter.toJson(writer, value_.cotizaciones)
        writer.name("recibir")
        booleanAdapter.toJson(writer, value_.recibir)
        writer.name("reposicion")
        booleanAdapter.toJson(writer, value_.reposicion)
        writer.name("corte")
        booleanAdapter.toJson(writer, value_.corte)
        writer.name("insights")
        booleanAdapter.toJson(writer, value_.insights)
        writer.name("inversores")
        booleanAdapter.toJson(writer, value_.inversores)
        writer.name("whatsapp")
        booleanAdapter.toJson(writer, value_.whatsapp)
        writer.endObject()
    }

    /**
     * 34 is only the builder's starting capacity. The text is fixed and does not depend on any
     * value.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("MovilModulos").append(')') }
}
