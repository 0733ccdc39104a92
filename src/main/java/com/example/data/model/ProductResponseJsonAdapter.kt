/*
 * Converts ProductResponse objects to and from JSON with Moshi, handing each field to a per-type
 * delegate adapter. fromJson collects values into locals and tracks in mask0 which optional keys
 * appeared. It calls the primary constructor directly when all five optional keys were seen, and
 * otherwise calls a reflective constructor that takes the mask. That reflective constructor is
 * looked up once and cached in constructorRef. toJson writes the six keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductResponse>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so reordering this list
     * changes which field a key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success",
        "products", "productos", "data", "total", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "success")

    /**
     * A single list adapter serves the products, productos and data keys.
     */
    private val nullableListOfProductAdapter: JsonAdapter<List<Product>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Product::class.java),
        emptySet(), "products")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "total")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    /**
     * Caches the reflective constructor after the first lookup; two threads racing may each look
     * it up, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<ProductResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProductResponse)"

    override fun fromJson(reader: JsonReader): ProductResponse {
        var success: Boolean? = null
        var products: List<Product>? = null
        var productos: List<Product>? = null
        var data: List<Product>? = null
        var total: Int? = null
        var message: String? = null
        // Each optional property read clears its bit; unset bits tell the default constructor which values to fill in.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for success throws here, while a missing success key
                // throws only when the object is built.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> {
                    products = nullableListOfProductAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    productos = nullableListOfProductAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    data = nullableListOfProductAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Keys not in options are consumed with their values so the reader stays
                    // aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five optional keys clear bits 1 to 5 and leave 0xffffffc1. With only success and
        // products present, bits 2 to 5 stay set, giving 0xfffffffd, so the reflective branch
        // runs. A repeated key clears the same bit again, and its last value wins.
        if (mask0 == 0xffffffc1.toInt()) {
            return ProductResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                products = products,
                productos = productos,
                data = data,
                total = total,
                message = message,
            )
        } else {
            val localConstructor: Constructor<ProductResponse> = this.constructorRef ?:
                ProductResponse::class.java.getDeclaredConstructor(Boolean::class.java, List::class.java,
                    List::class.java, List::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the constructor's marker parameter, and mask0 goes in the
            // int slot before it.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                products,
                productos,
                data,
                total,
                message,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value`: ProductResponse?) {
        if (`value` == null) {
            // A null value is rejected here, so callers needing null output must wrap the adapter
            // with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, `value`.success)
        writer.name("products")
        nullableListOfProductAdapter.toJson(writer, `value`.products)
        writer.name("productos")
        nullableListOfProductAdapter.toJson(writer, `value`.productos)
        writer.name("data")
        nullableListOfProductAdapter.toJson(writer, `value`.data)
        writer.name("total")
        nullableIntAdapter.toJson(writer, `value`.total)
        writer.name("message")
        nullableStringAdapter.toJson(writer, `value`.message)
        writer.endObject()
    }
}
