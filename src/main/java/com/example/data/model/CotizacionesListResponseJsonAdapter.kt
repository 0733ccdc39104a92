/*
 * Reads and writes CotizacionesListResponse as a JSON object with the keys "success", "data" and
 * "message", passing each value to an adapter taken from the Moshi instance. fromJson collects the
 * fields in local variables and records in a bitmask which keys with defaults were read. It then
 * calls the plain constructor, or a cached reflective constructor that applies defaults for absent
 * keys. toJson writes all three keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ArrayInDataClass")
public class CotizacionesListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CotizacionesListResponse>() {
    /**
     * The order of the keys fixes the indices that selectName returns: 0 for success, 1 for data,
     * 2 for message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "success")

    private val nullableListOfCotizacionClienteAdapter: JsonAdapter<List<CotizacionCliente>?> =
        moshi.adapter<List<CotizacionCliente>?>(Types.newParameterizedType(List::class.java,
        CotizacionCliente::class.java), emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "message")

    /**
     * Cached after the first reflective lookup and reused by later fromJson calls; if two threads
     * race, both may look it up, which only repeats the same lookup.
     */
    @Volatile private var constructorRef: Constructor<CotizacionesListResponse>? = null

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("CotizacionesListResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): CotizacionesListResponse {
        var success: Boolean? = null
        var data: List<CotizacionCliente>? = null
        var message: String? = null
        // Starts with all bits set, and a cleared bit marks a defaulted parameter whose key was
        // read; bit 0, for success, is never cleared because success has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key overwrites the value read earlier.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    success = booleanAdapter.fromJson(reader)
                    if (success == null) {
                        throw Util.unexpectedNull("success", "success", reader)
                    }
                }
                1 -> {
                    data = nullableListOfCotizacionClienteAdapter.fromJson(reader)
                    // Clear bit 1: "data" was present
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    // Clear bit 2: "message" was present
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Equal only when bits 1 and 2 are both cleared, e.g.
        // {"success":true,"data":[],"message":"ok"}; if message is absent the mask stays
        // 0xfffffffd and the reflective branch runs.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CotizacionesListResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                data = data,
                message = message
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CotizacionesListResponse> =
                this.constructorRef ?:
                CotizacionesListResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                List::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
                }
            // The mask is passed so the constructor uses the declared default for each parameter
            // whose bit is still set; a missing success key fails in either branch.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                data,
                message,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CotizacionesListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)

        writer.name("data")
        nullableListOfCotizacionClienteAdapter.toJson(writer, value_.data)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.endObject()
    }
}
