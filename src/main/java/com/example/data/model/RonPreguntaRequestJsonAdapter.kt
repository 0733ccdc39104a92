/*
 * Converts RonPreguntaRequest to and from a JSON object with one required string under pregunta,
 * and rejects null or missing values.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RonPreguntaRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RonPreguntaRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("pregunta")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "pregunta")

    override fun toString(): String = "GeneratedJsonAdapter(RonPreguntaRequest)"

    override fun fromJson(reader: JsonReader): RonPreguntaRequest? {
        reader.beginObject()
        // No mask or reflective constructor is needed: the only property has no default, so it
        // must be present.
        var pregunta: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here, with the property name and the reader path
                    // in the error.
                    pregunta = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pregunta", "pregunta", reader)
                }
            }
        }
        reader.endObject()

        // Still null here only when the key never appeared, and that fails as a missing property.
        return RonPreguntaRequest(
            pregunta = pregunta ?: throw Util.missingProperty("pregunta", "pregunta", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RonPreguntaRequest?) {
        // Requires a non-null value; a nullable RonPreguntaRequest must be written through
        // nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("pregunta")
        stringAdapter.toJson(writer, value_.pregunta)
        writer.endObject()
    }
}
