/*
 * Converts MoverUbicacionRequest to and from a JSON object with the keys cantidad,
 * ubicacion_origen, ubicacion_destino and es_ubicacion_principal. fromJson reads keys in any order
 * into local variables, skips unknown keys, and then builds the object, while toJson writes all
 * four keys in a fixed order. A bit mask records whether es_ubicacion_principal was read. That
 * mask decides between the primary constructor and a reflective constructor that fills in the
 * default, which is cached in constructorRef after its first lookup.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Serializa [MoverUbicacionRequest] con claves snake_case explícitas.
 */
class MoverUbicacionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<MoverUbicacionRequest>() {

    /**
     * selectName returns the position of a matched key in this list, so this order must match the
     * cases 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "cantidad",
        "ubicacion_origen",
        "ubicacion_destino",
        "es_ubicacion_principal"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "cantidad")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "ubicacionOrigen")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "esUbicacionPrincipal")

    @Volatile
    private var constructorRef: Constructor<MoverUbicacionRequest>? = null

    override fun fromJson(reader: JsonReader): MoverUbicacionRequest {
        var esUbicacionPrincipal: Boolean = false
        reader.beginObject()
        var cantidad: Int? = null
        var ubicacionOrigen: String? = null
        var ubicacionDestino: String? = null
        // Every bit starts set, and clearing bit 3 (0x08) marks the fourth parameter as supplied,
        // so an absent key keeps its bit and later receives its default.
        var mask0 = -1
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and a JSON null for any of these keys
            // throws instead of being stored.
            when (reader.selectName(options)) {
                0 -> cantidad = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cantidad", "cantidad", reader)
                1 -> ubicacionOrigen = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ubicacionOrigen", "ubicacion_origen", reader)
                2 -> ubicacionDestino = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ubicacionDestino", "ubicacion_destino", reader)
                3 -> {
                    esUbicacionPrincipal = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("esUbicacionPrincipal", "es_ubicacion_principal", reader)
                    // El valor leído sustituye al valor por defecto
                    mask0 = mask0 and 0x08.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -9 is -1 with only bit 3 cleared, meaning the flag was read, so the primary constructor
        // is called directly; missing required keys still throw here.
        if (mask0 == -9) {
            return MoverUbicacionRequest(
                cantidad = cantidad ?: throw Util.missingProperty("cantidad", "cantidad", reader),
                ubicacionOrigen = ubicacionOrigen ?: throw Util.missingProperty("ubicacionOrigen", "ubicacion_origen", reader),
                ubicacionDestino = ubicacionDestino ?: throw Util.missingProperty("ubicacionDestino", "ubicacion_destino", reader),
                esUbicacionPrincipal = esUbicacionPrincipal
            )
        }
        // Constructor sintético de Kotlin que aplica los valores por defecto
        val localConstructor = this.constructorRef ?: MoverUbicacionRequest::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // On this path mask0 is still -1, so bit 3 makes the constructor use false for
        // esUbicacionPrincipal, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            cantidad ?: throw Util.missingProperty("cantidad", "cantidad", reader),
            ubicacionOrigen ?: throw Util.missingProperty("ubicacionOrigen", "ubicacion_origen", reader),
            ubicacionDestino ?: throw Util.missingProperty("ubicacionDestino", "ubicacion_destino", reader),
            esUbicacionPrincipal,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: MoverUbicacionRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key on each call, including es_ubicacion_principal when its value is false.
        writer.beginObject()
        writer.name("cantidad")
        intAdapter.toJson(writer, value_.cantidad)
        writer.name("ubicacion_origen")
        stringAdapter.toJson(writer, value_.ubicacionOrigen)
        writer.name("ubicacion_destino")
        stringAdapter.toJson(writer, value_.ubicacionDestino)
        writer.name("es_ubicacion_principal")
        booleanAdapter.toJson(writer, value_.esUbicacionPrincipal)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MoverUbicacionRequest)"
}
