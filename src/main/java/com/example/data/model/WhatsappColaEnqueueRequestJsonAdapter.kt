/*
 * Moshi adapter that reads and writes WhatsappColaEnqueueRequest objects, using one shared String
 * adapter for all four fields. fromJson collects fields into locals and records in a bit mask
 * which defaulted fields appeared. It then calls either the primary constructor or Kotlin's
 * synthetic defaults constructor, which is found by reflection and cached in constructorRef.
 * toJson always writes all four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WhatsappColaEnqueueRequestJsonAdapter(moshi: Moshi) : JsonAdapter<WhatsappColaEnqueueRequest>() {

    /**
     * Volatile so a constructor looked up on one thread is visible to others; concurrent first
     * calls may each do the lookup before one result is stored.
     */
    @Volatile
    private var constructorRef: Constructor<WhatsappColaEnqueueRequest>? = null

    /**
     * selectName returns the index of the matched name in this list, so the branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "numero",
        "mensaje",
        "tipo",
        "referencia",
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "numero")

    override fun toString(): String = "GeneratedJsonAdapter(WhatsappColaEnqueueRequest)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): WhatsappColaEnqueueRequest {
        var numero: String? = null
        var mensaje: String? = null
        var tipo: String? = null
        var referencia: String? = null
        // A set bit at a parameter's position tells the synthetic constructor to use that
        // parameter's default, so every field starts as defaulted.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws for every field, including tipo and referencia,
                // which default only when their key is absent.
                0 -> numero = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("numero", "numero", reader)
                1 -> mensaje = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mensaje", "mensaje", reader)
                2 -> {
                    tipo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tipo", "tipo", reader)
                    // Clears bit 2 (value 4), which is tipo's parameter position.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    referencia = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("referencia", "referencia", reader)
                    // Clears bit 3 (value 8); with both bits cleared the mask is -1 - 4 - 8 = -13.
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                -1 -> {
                    // Keys not listed in options are consumed and ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All optional fields present: no default values are needed
        if (mask0 == -13) {
            // Required fields are checked only after the whole object has been read.
            return WhatsappColaEnqueueRequest(
                numero = numero ?: throw Util.missingProperty("numero", "numero", reader),
                mensaje = mensaje ?: throw Util.missingProperty("mensaje", "mensaje", reader),
                tipo = tipo as String,
                referencia = referencia as String,
            )
        }

        // Reached only when a default is needed; for example, JSON with referencia but no tipo
        // leaves mask0 at -9, so bit 2 is still set.
        val localConstructor = constructorRef
            ?: WhatsappColaEnqueueRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

        // tipo or referencia may be null here, since arguments whose mask bit is set are replaced
        // by defaults; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            numero ?: throw Util.missingProperty("numero", "numero", reader),
            mensaje ?: throw Util.missingProperty("mensaje", "mensaje", reader),
            tipo,
            referencia,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: WhatsappColaEnqueueRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("numero")
        stringAdapter.toJson(writer, value_.numero)
        writer.name("mensaje")
        stringAdapter.toJson(writer, value_.mensaje)
        writer.name("tipo")
        stringAdapter.toJson(writer, value_.tipo)
        writer.name("referencia")
        stringAdapter.toJson(writer, value_.referencia)
        writer.endObject()
    }
}
