/*
 * Reads and writes CotizacionProveedorProductoLine JSON with Moshi. fromJson records each key it
 * reads by clearing a bit in mask0 and rejects an explicit null for cantidad or precio. It then
 * builds the object directly when all seven keys were present. Otherwise it uses a cached
 * reflective defaults constructor, so absent properties take the data class defaults. toJson
 * writes all seven keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CotizacionProveedorProductoLineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CotizacionProveedorProductoLine>() {

    /**
     * A key's position here is both the index selectName returns and the mask bit fromJson clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "codigo_propio",
        "codigo_proveedor",
        "nombre",
        "cantidad",
        "precio",
        "linea_libre",
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "id",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "codigoPropio",
    )

    /**
     * Primitive double adapter shared by the non-null cantidad and precio.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(
        Double::class.javaPrimitiveType!!,
        emptySet(),
        "cantidad",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(),
        "lineaLibre",
    )

    @Volatile
    private var constructorRef: Constructor<CotizacionProveedorProductoLine>? = null

    override fun toString(): String = buildString(capacity = 53) {
        append("GeneratedJsonAdapter(CotizacionProveedorProductoLine)")
    }

    /**
     * Every key, id included, clears a bit here because every property of this class has a
     * default.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): CotizacionProveedorProductoLine {
        var mask0 = -1
        reader.beginObject()
        var id: Int? = null
        var codigoPropio: String? = null
        var codigoProveedor: String? = null
        var nombre: String? = null
        // 0.0 is only a placeholder. If cantidad is absent its bit (16) stays set, and the
        // constructor's default of 1.0 replaces it: {"precio": 5} yields cantidad 1.0.
        var cantidad: Double? = 0.0
        var precio: Double? = 0.0
        var lineaLibre: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    codigoPropio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    codigoProveedor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    cantidad = doubleAdapter.fromJson(reader)
                    // A present but null cantidad is an error, whereas an absent one falls back to
                    // the default.
                    if (cantidad == null) {
                        throw Util.unexpectedNull("cantidad", "cantidad", reader)
                    }
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    precio = doubleAdapter.fromJson(reader)
                    if (precio == null) {
                        throw Util.unexpectedNull("precio", "precio", reader)
                    }
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    lineaLibre = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 127 covers bits 0 to 6, so equality means all seven keys were read, which also means
        // cantidad and precio passed their null checks.
        if (mask0 == 127.inv()) {
            return CotizacionProveedorProductoLine(
                id = id,
                codigoPropio = codigoPropio,
                codigoProveedor = codigoProveedor,
                nombre = nombre,
                cantidad = cantidad!!,
                precio = precio!!,
                lineaLibre = lineaLibre,
            )
        } else {
            // Both doubles are primitive parameters, followed by the int default mask and the
            // marker.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CotizacionProveedorProductoLine> =
                this.constructorRef ?: CotizacionProveedorProductoLine::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    String::class.java, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // cantidad and precio are never null here because they start at 0.0 and a null read
            // throws, so they unbox into the primitive parameters.
            return localConstructor.newInstance(
                id,
                codigoPropio,
                codigoProveedor,
                nombre,
                cantidad,
                precio,
                lineaLibre,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CotizacionProveedorProductoLine?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("codigo_propio")
        nullableStringAdapter.toJson(writer, value_.codigoPropio)
        writer.name("codigo_proveedor")
        nullableStringAdapter.toJson(writer, value_.codigoProveedor)
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value_.nombre)
        writer.name("cantidad")
        doubleAdapter.toJson(writer, value_.cantidad)
        writer.name("precio")
        doubleAdapter.toJson(writer, value_.precio)
        writer.name("linea_libre")
        nullableBooleanAdapter.toJson(writer, value_.lineaLibre)
        writer.endObject()
    }
}
