/*
 * Reads and writes the JSON form of ProductoProveedor using the snake_case keys in options,
 * passing each value to a Moshi adapter fetched once when this adapter is built. fromJson matches
 * each key by its index in options and keeps the value in a local. For every optional key it sees,
 * it clears a bit in mask0. The mask then picks either the plain constructor or a reflected
 * constructor that fills in Kotlin defaults. toJson writes the five keys in a fixed order, and the
 * cached constructorRef is the only state kept between calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductoProveedorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductoProveedor>() {
    /**
     * Key order fixes the indices that selectName returns below: proveedor_id is 0 and
     * es_principal is 4, matching the when branches and the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("proveedor_id",
            "proveedor_nombre", "codigo_proveedor", "precio_compra", "es_principal")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "proveedorId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "proveedorNombre")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "precioCompra")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "esPrincipal")

    /**
     * Looked up by reflection on the first decode that lacks an optional key, then reused;
     * concurrent first calls may each look it up, and all of them store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProductoProveedor>? = null

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ProductoProveedor").append(')') }

    override fun fromJson(reader: JsonReader): ProductoProveedor {
        var proveedorId: Int? = null
        var proveedorNombre: String? = null
        var codigoProveedor: String? = null
        var precioCompra: Double? = null
        var esPrincipal: Boolean? = null
        // Starts with every bit set; bit n stands for constructor parameter n, and a set bit means
        // that parameter still takes its default. Bit 0 (proveedorId) has no default and is never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        // A key seen twice keeps its last value; its mask bit is simply cleared again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // proveedor_id
                    proveedorId = intAdapter.fromJson(reader)
                    // A present but null proveedor_id fails here, unlike the optional keys, which
                    // accept null.
                    if (proveedorId == null) {
                        throw Util.unexpectedNull("proveedorId", "proveedor_id", reader)
                    }
                }
                1 -> {
                    // proveedor_nombre
                    proveedorNombre = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1; an explicit JSON null also clears it, so the field keeps null
                    // rather than its default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // codigo_proveedor
                    codigoProveedor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // precio_compra
                    precioCompra = nullableDoubleAdapter.fromJson(reader)
                    // Example: "precio_compra": null clears bit 3, so precioCompra ends up null,
                    // not the 0.0 default.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // es_principal
                    esPrincipal = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 means bits 1 to 4 are all clear, so every optional key appeared and the
        // ordinary constructor needs no defaults.
        if (mask0 == 0xffffffe1.toInt()) {
            return ProductoProveedor(
                proveedorId = proveedorId ?: throw Util.missingProperty("proveedorId",
                        "proveedor_id", reader),
                proveedorNombre = proveedorNombre,
                codigoProveedor = codigoProveedor,
                precioCompra = precioCompra,
                esPrincipal = esPrincipal
            )
        }
        // Kotlin's default-argument constructor takes the five values, an int mask and a marker,
        // and uses the declared default for each parameter whose bit is still set. Example: JSON
        // with only proveedor_id and precio_compra gives mask0 = 0xfffffff7, so proveedorNombre
        // and codigoProveedor become null and esPrincipal false.
        val localConstructor: Constructor<ProductoProveedor> = this.constructorRef ?:
                ProductoProveedor::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, Double::class.javaObjectType,
                Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // proveedorId is checked again because a missing key leaves it null; the final null fills
        // the marker parameter.
        return localConstructor.newInstance(
            proveedorId ?: throw Util.missingProperty("proveedorId", "proveedor_id", reader),
            proveedorNombre,
            codigoProveedor,
            precioCompra,
            esPrincipal,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductoProveedor?) {
        // Null input is rejected rather than written as JSON null; callers that need nulls wrap
        // the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written on every call in options order; whether null-valued pairs
        // appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("proveedor_id")
        intAdapter.toJson(writer, value_.proveedorId)
        writer.name("proveedor_nombre")
        nullableStringAdapter.toJson(writer, value_.proveedorNombre)
        writer.name("codigo_proveedor")
        nullableStringAdapter.toJson(writer, value_.codigoProveedor)
        writer.name("precio_compra")
        nullableDoubleAdapter.toJson(writer, value_.precioCompra)
        writer.name("es_principal")
        nullableBooleanAdapter.toJson(writer, value_.esPrincipal)
        writer.endObject()
    }
}
