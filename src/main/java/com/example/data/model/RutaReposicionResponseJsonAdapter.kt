/*
 * Converts RutaReposicionResponse to and from a JSON object with the keys success, items and
 * message, using one Moshi adapter per property built once in the constructor. fromJson accepts
 * the keys in any order, skips unknown ones and records in a bitmask which properties appeared.
 * The mask then chooses between the plain constructor and a reflective default-arguments
 * constructor cached in constructorRef. toJson writes the three keys back in a fixed order and
 * rejects a null value.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RutaReposicionResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<RutaReposicionResponse>() {

    /**
     * The position of each name here is what selectName returns, so the when branches 0, 1 and 2
     * in fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "success", "items", "message",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(), "success",
    )

    private val nullableListOfRutaReposicionItemAdapter: JsonAdapter<List<RutaReposicionItem>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RutaReposicionItem::class.java),
            emptySet(), "items",
        )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "message",
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(RutaReposicionResponse)"

    @Volatile private var constructorRef: Constructor<RutaReposicionResponse>? = null

    override fun fromJson(reader: JsonReader): RutaReposicionResponse {
        var success: Boolean? = false
        var items: List<RutaReposicionItem>? = null
        var message: String? = null
        // Each bit still set marks a property that was absent and takes its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for success raises an error instead of being stored, because
                    // this adapter and the constructor both take a primitive boolean.
                    success = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("success", "success", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    items = nullableListOfRutaReposicionItemAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0, 1 and 2 from -1 leaves -8, so this holds only when all three keys
        // appeared; with only success present the mask is -2, and the other branch lets items and
        // message take their declared defaults.
        if (mask == -8) {
            return RutaReposicionResponse(
                success = success as Boolean,
                items = items,
                message = message,
            )
        } else {
            val constructor = constructorRef
                ?: (RutaReposicionResponse::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it })
            return constructor.newInstance(
                success, items, message, mask, null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RutaReposicionResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("items")
        nullableListOfRutaReposicionItemAdapter.toJson(writer, value_.items)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
