/*
 * Converts JSON to and from CajaTurnoAbiertoResponse, handing the nested turno and preview objects
 * to their own adapters obtained from Moshi. fromJson requires success, rejects an explicit null
 * for either boolean, and tracks in a bitmask which optional keys were seen. It calls the primary
 * constructor when all four optional keys were present and the reflective defaults constructor
 * otherwise. toJson writes all five keys back in the order of options.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class CajaTurnoAbiertoResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CajaTurnoAbiertoResponse>() {

    /**
     * The indexes 0 to 4 from selectName select the when branches in fromJson; index 0 gets no
     * mask bit because success has no default.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "success", "abierto", "turno", "preview", "message"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "success")
    private val nullableCajaTurnoInfoAdapter: JsonAdapter<CajaTurnoInfo?> =
        moshi.adapter(CajaTurnoInfo::class.java, emptySet(), "turno")
    private val nullableCajaPreviewResumenAdapter: JsonAdapter<CajaPreviewResumen?> =
        moshi.adapter(CajaPreviewResumen::class.java, emptySet(), "preview")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<CajaTurnoAbiertoResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CajaTurnoAbiertoResponse)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CajaTurnoAbiertoResponse {
        reader.beginObject()
        var success: Boolean? = null
        var abierto: Boolean? = false
        var turno: CajaTurnoInfo? = null
        var preview: CajaPreviewResumen? = null
        var message: String? = null

        // Each set bit marks an optional field that was not present and should take its default value
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // success clears no bit: if it is missing, missingProperty reports it at
                // construction, and an explicit null is reported here by unexpectedNull.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                // Bits 1 to 4 follow abierto, turno, preview and message, and are cleared with -3,
                // -5, -9 and -17.
                1 -> { abierto = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("abierto", "abierto", reader); mask = mask and -3 }
                2 -> { turno = nullableCajaTurnoInfoAdapter.fromJson(reader); mask = mask and -5 }
                3 -> { preview = nullableCajaPreviewResumenAdapter.fromJson(reader); mask = mask and -9 }
                4 -> { message = nullableStringAdapter.fromJson(reader); mask = mask and -17 }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // -31 is -1 with bits 1 to 4 cleared, meaning every optional key appeared; bit 0 stays set
        // either way.
        return if (mask == -31) {
            CajaTurnoAbiertoResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                abierto = abierto ?: false,
                turno = turno,
                preview = preview,
                message = message
            )
        } else {
            // Any missing optional key leads here; JSON with only success leaves the mask at -1,
            // so abierto becomes false and turno, preview and message become null.
            val temp = constructorRef ?: CajaTurnoAbiertoResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                CajaTurnoInfo::class.java, CajaPreviewResumen::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            temp.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                abierto ?: false,
                turno,
                preview,
                message,
                mask,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: CajaTurnoAbiertoResponse?) {
        // Null root values are rejected; nullSafe() allows them.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("success"); booleanAdapter.toJson(writer, value.success)
        writer.name("abierto"); booleanAdapter.toJson(writer, value.abierto)
        writer.name("turno"); nullableCajaTurnoInfoAdapter.toJson(writer, value.turno)
        writer.name("preview"); nullableCajaPreviewResumenAdapter.toJson(writer, value.preview)
        writer.name("message"); nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
