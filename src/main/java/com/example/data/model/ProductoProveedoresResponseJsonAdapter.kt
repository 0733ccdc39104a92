/*
 * Converts ProductoProveedoresResponse to and from JSON, reading success, producto_id,
 * proveedores, total and message by their position in options. Each value goes to a Moshi adapter
 * built once per instance. Decoding uses the same mask scheme as the ProductoProveedor adapter:
 * each optional key that appears clears its bit, and a fully populated object uses the plain
 * constructor. Any missing key goes through a cached reflected constructor that applies Kotlin
 * defaults. The proveedores list hands each element to the adapter Moshi supplies for
 * ProductoProveedor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductoProveedoresResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductoProveedoresResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "producto_id",
            "proveedores", "total", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "success")

    /**
     * Shared by producto_id and total, since both are nullable Int values.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "productoId")

    /**
     * Builds the List<ProductoProveedor> type at runtime, because a generic type cannot be named
     * by a class literal.
     */
    private val nullableListOfProductoProveedorAdapter:
            JsonAdapter<List<ProductoProveedor>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ProductoProveedor::class.java), emptySet(), "proveedores")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<ProductoProveedoresResponse>? = null

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("ProductoProveedoresResponse").append(')') }

    override fun fromJson(reader: JsonReader): ProductoProveedoresResponse {
        var success: Boolean? = null
        var productoId: Int? = null
        var proveedores: List<ProductoProveedor>? = null
        var total: Int? = null
        var message: String? = null
        // Bit 0 belongs to success, which has no default; bits 1 to 4 belong to producto_id,
        // proveedores, total and message.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // success
                    success = booleanAdapter.fromJson(reader)
                    // success must be a non-null boolean; a JSON null throws here, while a missing
                    // key is caught after the loop.
                    if (success == null) {
                        throw Util.unexpectedNull("success", "success", reader)
                    }
                }
                1 -> {
                    // producto_id
                    productoId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // proveedores
                    proveedores = nullableListOfProductoProveedorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // total
                    total = nullableIntAdapter.fromJson(reader)
                    // An explicit null clears bit 3 as well, so total becomes null, not its
                    // declared default of 0.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // message
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key, so extra fields from the server are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xffffffe1 only when all four optional keys were read, so no default
        // needs applying.
        if (mask0 == 0xffffffe1.toInt()) {
            return ProductoProveedoresResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                productoId = productoId,
                proveedores = proveedores,
                total = total,
                message = message
            )
        }
        // Example: {"success":true,"proveedores":[]} clears only bit 2, giving mask0 = 0xfffffffb;
        // productoId and message default to null and total to 0.
        val localConstructor: Constructor<ProductoProveedoresResponse> =
                this.constructorRef ?:
                ProductoProveedoresResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType, List::class.java, Int::class.javaObjectType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null is the marker argument, and mask0 selects which of the passed values
        // are replaced by defaults.
        return localConstructor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            productoId,
            proveedores,
            total,
            message,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductoProveedoresResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order even when a value is null; each null is kept or
        // dropped according to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("producto_id")
        nullableIntAdapter.toJson(writer, value_.productoId)
        writer.name("proveedores")
        nullableListOfProductoProveedorAdapter.toJson(writer, value_.proveedores)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
