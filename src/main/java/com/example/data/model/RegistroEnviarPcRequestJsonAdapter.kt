/*
 * Converts RegistroEnviarPcRequest to and from JSON through Moshi. fromJson collects fields in any
 * order, tracks in a mask which of the two defaulted strings were read, and then builds the object
 * either directly or through a cached reflected defaults constructor. toJson writes all four
 * properties in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adaptador JSON para RegistroEnviarPcRequest.
 */
class RegistroEnviarPcRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegistroEnviarPcRequest>() {
    @Volatile
    private var constructorRef: Constructor<RegistroEnviarPcRequest>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("dispositivo", "destino", "notas", "items")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dispositivo")
    /**
     * Built from a parameterized List type so that each element goes through the RegistroItemPc
     * adapter of the same Moshi instance.
     */
    private val listOfRegistroItemPcAdapter: JsonAdapter<List<RegistroItemPc>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RegistroItemPc::class.java), emptySet(), "items")

    override fun toString(): String = StringBuilder(45)
        .append("GeneratedJsonAdapter(RegistroEnviarPcRequest)")
        .toString()

    override fun fromJson(reader: JsonReader): RegistroEnviarPcRequest {
        var dispositivo: String? = null
        var destino: String? = null
        var notas: String? = null
        var items: List<RegistroItemPc>? = null

        // Bits cleared here mark the optional fields present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    dispositivo = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dispositivo", "dispositivo", reader)
                }
                1 -> {
                    // An explicit null here throws instead of taking the default, because destino
                    // is a non-null String.
                    destino = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("destino", "destino", reader)
                    // Bit 0x2 stands for destino, the second constructor parameter; notas uses
                    // 0x4.
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    notas = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notas", "notas", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    // Required with no default, so its bit is never cleared and its absence is
                    // reported only after the object ends.
                    items = this.listOfRegistroItemPcAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 0x2 and 0x4 cleared, so both defaulted strings were read and are
        // non-null, which makes the casts below hold; JSON with only dispositivo and items leaves
        // mask at -1.
        if (mask == -7) {
            if (dispositivo == null) throw Util.missingProperty("dispositivo", "dispositivo", reader)
            if (items == null) throw Util.missingProperty("items", "items", reader)
            return RegistroEnviarPcRequest(dispositivo, destino as String, notas as String, items)
        }
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // Synthetic defaults constructor: the four properties, the int mask, then a marker
            // passed as null.
            localConstructor = RegistroEnviarPcRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        if (dispositivo == null) throw Util.missingProperty("dispositivo", "dispositivo", reader)
        if (items == null) throw Util.missingProperty("items", "items", reader)
        // With mask -1, destino becomes "cotizacion_proveedor" and notas becomes "" from the
        // declared defaults; with mask -3 only notas is defaulted.
        val result = localConstructor.newInstance(dispositivo, destino, notas, items, mask, null)
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RegistroEnviarPcRequest?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("dispositivo")
        this.stringAdapter.toJson(writer, value_.dispositivo)
        writer.name("destino")
        this.stringAdapter.toJson(writer, value_.destino)
        writer.name("notas")
        this.stringAdapter.toJson(writer, value_.notas)
        writer.name("items")
        // All four keys are written every time, the defaulted ones included.
        this.listOfRegistroItemPcAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
