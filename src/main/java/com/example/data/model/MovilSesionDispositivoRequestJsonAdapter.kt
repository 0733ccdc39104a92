/*
 * Converts MovilSesionDispositivoRequest to and from a JSON object through adapters taken from the
 * Moshi instance. fromJson matches each key by its index in options, collects the values in locals
 * and records in mask0 which optional keys appeared. It then calls the plain constructor or a
 * default-arguments constructor, which is looked up once and cached in constructorRef. toJson
 * writes the five keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [MovilSesionDispositivoRequest].
 */
public class MovilSesionDispositivoRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<MovilSesionDispositivoRequest>() {
    /**
     * The position of each name is the index selectName returns, so it must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device_id", "rol",
            "inversor_id", "usuario", "dispositivo")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "deviceId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "rol")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "inversorId")

    @Volatile
    private var constructorRef: Constructor<MovilSesionDispositivoRequest>? = null

    /**
     * 51 is the exact length: 21 for the prefix, 29 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("MovilSesionDispositivoRequest").append(')') }

    override fun fromJson(reader: JsonReader): MovilSesionDispositivoRequest {
        var deviceId: String? = null
        var rol: String? = null
        var inversorId: Int? = null
        var usuario: String? = null
        var dispositivo: String? = null
        // Bits 1 to 4 stand for rol, inversor_id, usuario and dispositivo. Reading a key clears
        // its bit even when the value is null, so an explicit null is kept instead of the default.
        // A repeated key overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    // An explicit null fails here, while a missing device_id fails later with
                    // missingProperty.
                    if (deviceId == null) {
                        throw Util.unexpectedNull("deviceId", "device_id", reader)
                    }
                }
                1 -> {
                    rol = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    inversorId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    usuario = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    dispositivo = nullableStringAdapter.fromJson(reader)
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
        // -31 is -1 with bits 1 to 4 cleared, so all four optional keys were read.
        if (mask0 == -31) {
            return MovilSesionDispositivoRequest(
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
                rol = rol,
                inversorId = inversorId,
                usuario = usuario,
                dispositivo = dispositivo
            )
        }
        // Example: a body with only device_id and rol leaves mask0 at -3. Bits 2 to 4 stay set, so
        // inversorId, usuario and dispositivo get their declared defaults.
        val localConstructor = constructorRef ?:
            MovilSesionDispositivoRequest::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        return localConstructor.newInstance(
            deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
            rol,
            inversorId,
            usuario,
            dispositivo,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value_: MovilSesionDispositivoRequest?) {
        // Null is rejected, not written, so callers with a nullable value need nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("rol")
        nullableStringAdapter.toJson(writer, value_.rol)
        writer.name("inversor_id")
        nullableIntAdapter.toJson(writer, value_.inversorId)
        writer.name("usuario")
        nullableStringAdapter.toJson(writer, value_.usuario)
        writer.name("dispositivo")
        nullableStringAdapter.toJson(writer, value_.dispositivo)
        writer.endObject()
    }
}
