package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WhatsappMacrosSaveRequestJsonAdapter(moshi: Moshi) : JsonAdapter<WhatsappMacrosSaveRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("macros")

    private val listOfWhatsappMacroAdapter: JsonAdapter<List<WhatsappMacro>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WhatsappMacro::class.java),
            emptySet(), "macros")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("WhatsappMacrosSaveRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): WhatsappMacrosSaveRequest {
        var macros: List<WhatsappMacro>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> macros = listOfWhatsappMacroAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "macros", "macros", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WhatsappMacrosSaveRequest(
            macros = macros ?: throw Util.missingProperty("macros", "macros", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WhatsappMacrosSaveRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("macros")
        listOfWhatsappMacroAdapter.toJson(writer, value_.macros)
        writer.endObject()
    }
}
