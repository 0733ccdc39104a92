/*
 * Converts CotizacionesProveedorHistorialResponse to and from a JSON object with the keys
 * "success", "cotizaciones" and "message", each value handled by an adapter looked up from Moshi
 * when the adapter is built. fromJson reads the keys in any order into locals and records which of
 * the two defaulted keys arrived by clearing bits in mask0. It builds the object directly when
 * both arrived, and otherwise through a reflectively found constructor cached in constructorRef.
 * toJson always writes the three keys in the order success, cotizaciones, message.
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
public class CotizacionesProveedorHistorialResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CotizacionesProveedorHistorialResponse>() {
    /**
     * selectName returns a key's position in this list, so the when branches below depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "cotizaciones",
            "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "success")

    private val nullableListOfCotizacionProveedorHistorialAdapter:
            JsonAdapter<List<CotizacionProveedorHistorial>?> =
        moshi.adapter<List<CotizacionProveedorHistorial>?>(Types.newParameterizedType(List::class.java,
        CotizacionProveedorHistorial::class.java), emptySet(), "cotizaciones")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "message")

    /**
     * Null until the first input that lacks cotizaciones or message, then reused; volatile makes
     * the stored reference visible to other threads.
     */
    @Volatile private var constructorRef: Constructor<CotizacionesProveedorHistorialResponse>? = null

    override fun toString(): String = buildString(60) {
            append("GeneratedJsonAdapter(").append("CotizacionesProveedorHistorialResponse").append(
            ')')
        }

    override fun fromJson(reader: JsonReader): CotizacionesProveedorHistorialResponse {
        var success: Boolean? = null
        var cotizaciones: List<CotizacionProveedorHistorial>? = null
        var message: String? = null
        // Bit 1 tracks cotizaciones and bit 2 tracks message; -1 means neither key has been seen
        // yet.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    success = booleanAdapter.fromJson(reader)
                    // An explicit null for success is rejected here; an absent key is handled
                    // separately, later, as a missing property.
                    if (success == null) {
                        throw Util.unexpectedNull("success", "success", reader)
                    }
                }
                1 -> {
                    cotizaciones = nullableListOfCotizacionProveedorHistorialAdapter.fromJson(reader)
                    // Clear bit 1: "cotizaciones" was present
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
        // Example: input with only success leaves the mask at 0xffffffff, while input with all
        // three keys gives 0xfffffff9 and takes the direct call.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CotizacionesProveedorHistorialResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                cotizaciones = cotizaciones,
                message = message
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CotizacionesProveedorHistorialResponse> =
                this.constructorRef ?:
                CotizacionesProveedorHistorialResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                List::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
                }
            // The trailing null fills the marker parameter, and success is checked for absence
            // before the call.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                cotizaciones,
                message,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CotizacionesProveedorHistorialResponse?) {
        // Nullable values must go through a nullSafe wrapper, which handles null before this
        // adapter is called.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)

        writer.name("cotizaciones")
        nullableListOfCotizacionProveedorHistorialAdapter.toJson(writer, value_.cotizaciones)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.endObject()
    }
}
