package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WhatsappMacrosResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WhatsappMacrosResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "macros", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "success")

    private val nullableListOfWhatsappMacroAdapter: JsonAdapter<List<WhatsappMacro>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WhatsappMacro::class.java),
            emptySet(), "macros")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("WhatsappMacrosResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): WhatsappMacrosResponse {
        var success: Boolean? = null
        var macros: List<WhatsappMacro>? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                    "success", reader)
                1 -> macros = nullableListOfWhatsappMacroAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both optional fields default to null, so an absent key and an explicit null agree.
        return WhatsappMacrosResponse(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            macros = macros,
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: WhatsappMacrosResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("macros")
        nullableListOfWhatsappMacroAdapter.toJson(writer, value_.macros)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
