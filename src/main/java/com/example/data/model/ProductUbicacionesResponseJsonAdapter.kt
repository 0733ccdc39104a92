/*
 * Converts between ProductUbicacionesResponse and a JSON object with the keys success, producto,
 * ubicaciones and message, using per-field Moshi adapters built once in the constructor. fromJson
 * collects the values into locals and a bitmask. It then builds the object through the primary
 * constructor, or through a reflectively found defaults constructor cached in constructorRef when
 * optional keys were absent. toJson emits the four properties in the same order as options.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductUbicacionesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProductUbicacionesResponse>() {

    /**
     * Positions here match the when branches in fromJson: 0 success, 1 producto, 2 ubicaciones, 3
     * message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "producto", "ubicaciones", "message")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, setOf(), "success")
    private val nullableProductAdapter: JsonAdapter<ProductUbicacionInfo?> = moshi.adapter(ProductUbicacionInfo::class.java, setOf(), "producto")
    private val nullableListAdapter: JsonAdapter<List<UbicacionStock>?> = moshi.adapter(Types.newParameterizedType(List::class.java, UbicacionStock::class.java), setOf(), "ubicaciones")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "message")

    @Volatile
    private var constructorRef: Constructor<ProductUbicacionesResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProductUbicacionesResponse)"

    override fun fromJson(reader: JsonReader): ProductUbicacionesResponse? {
        var success: Boolean? = null
        var producto: ProductUbicacionInfo? = null
        var ubicaciones: List<UbicacionStock>? = null
        var message: String? = null
        // Starts with every bit set, and reading key n clears bit n; bits left set tell the
        // defaults constructor to use that parameter's default. Bit 0 is never cleared, because a
        // missing success is rejected before either constructor runs.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    success = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for success fails here, apart from an absent key,
                    // which fails after the loop.
                    if (success == null) throw Util.unexpectedNull("success", "success", reader)
                }
                1 -> { producto = nullableProductAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { ubicaciones = nullableListAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { message = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
            }
        }
        reader.endObject()
        // All optional properties (bits 1..3) present: call the primary constructor directly
        return if (mask == 0xE.inv()) {
            if (success == null) throw Util.missingProperty("success", "success", reader)
            ProductUbicacionesResponse(success, producto, ubicaciones, message)
        } else {
            // Example: input with only success and producto leaves mask 0xFFFFFFFD, not
            // 0xFFFFFFF1, so this path runs and ubicaciones and message take their declared
            // defaults.
            val ctor = constructorRef ?: ProductUbicacionesResponse::class.java
                .getDeclaredConstructor(Boolean::class.javaPrimitiveType, ProductUbicacionInfo::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            if (success == null) throw Util.missingProperty("success", "success", reader)
            ctor.newInstance(success, producto, ubicaciones, message, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ProductUbicacionesResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("success"); booleanAdapter.toJson(writer, value.success)
        writer.name("producto"); nullableProductAdapter.toJson(writer, value.producto)
        writer.name("ubicaciones"); nullableListAdapter.toJson(writer, value.ubicaciones)
        writer.name("message"); nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
