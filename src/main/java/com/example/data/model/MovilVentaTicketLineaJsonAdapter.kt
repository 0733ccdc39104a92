/*
 * Converts MovilVentaTicketLinea to and from a JSON object using a shared nullable String adapter
 * and a shared nullable Double adapter. fromJson reads any subset of the five keys and skips
 * unknown ones. Through mask0 it tracks which keys were present, then builds the line with the
 * direct constructor or with the default-arguments constructor, which is cached in constructorRef.
 * toJson always emits the five keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [MovilVentaTicketLinea].
 */
public class MovilVentaTicketLineaJsonAdapter(moshi: Moshi) :
    JsonAdapter<MovilVentaTicketLinea>() {
    /**
     * The order here must match branches 0 to 4 of fromJson, because selectName returns these
     * indexes and returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("nombre", "cantidad",
            "precio_unitario", "subtotal", "unidad")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "nombre")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType,
            emptySet(), "cantidad")

    /**
     * Reused by later reads once found, so the reflective lookup is usually done once.
     */
    @Volatile
    private var constructorRef: Constructor<MovilVentaTicketLinea>? = null

    /**
     * The capacity 43 is the string's length: 21 + 21 + 1.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("MovilVentaTicketLinea").append(')') }

    override fun fromJson(reader: JsonReader): MovilVentaTicketLinea {
        var nombre: String? = null
        var cantidad: Double? = null
        var precioUnitario: Double? = null
        var subtotal: Double? = null
        var unidad: String? = null
        // Bits 0 to 4 map to nombre, cantidad, precio_unitario, subtotal and unidad. Each key read
        // clears its bit, including an explicit null, and a repeated key keeps its last value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    cantidad = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    precioUnitario = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    subtotal = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    unidad = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 means all five keys were read, so no defaults are needed.
        if (mask0 == -32) {
            return MovilVentaTicketLinea(
                nombre = nombre,
                cantidad = cantidad,
                precioUnitario = precioUnitario,
                subtotal = subtotal,
                unidad = unidad
            )
        }
        // Example: a body with only nombre and cantidad gives mask0 = -1 and -2 and -3 = -4. Bits
        // 2 to 4 stay set, so precioUnitario, subtotal and unidad take their defaults, which are
        // null.
        val localConstructor = constructorRef ?:
            MovilVentaTicketLinea::class.java.getDeclaredConstructor(String::class.java,
                Double::class.javaObjectType, Double::class.javaObjectType,
                Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // The arguments follow the declared parameter types: the five fields, then the int mask,
        // then a null marker.
        return localConstructor.newInstance(
            nombre,
            cantidad,
            precioUnitario,
            subtotal,
            unidad,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value_: MovilVentaTicketLinea?) {
        // A null line cannot be written directly; wrapping with nullSafe handles it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Nulls are emitted or dropped according to the writer's serializeNulls setting.
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value_.nombre)
        writer.name("cantidad")
        nullableDoubleAdapter.toJson(writer, value_.cantidad)
        writer.name("precio_unitario")
        nullableDoubleAdapter.toJson(writer, value_.precioUnitario)
        writer.name("subtotal")
        nullableDoubleAdapter.toJson(writer, value_.subtotal)
        writer.name("unidad")
        nullableStringAdapter.toJson(writer, value_.unidad)
        writer.endObject()
    }
}
