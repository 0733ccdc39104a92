package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Booleans as the PC sends them: JSON true/false, numbers (0 is false, any other is true) or
 * strings ("true"/"1"/"si"/"sí" are true, "false"/"0"/"no"/"" are false). Written as plain JSON
 * booleans.
 */
class BooleanNumberJsonAdapter : JsonAdapter<Boolean>() {
    override fun fromJson(reader: JsonReader): Boolean = when (reader.peek()) {
        JsonReader.Token.BOOLEAN -> reader.nextBoolean()
        JsonReader.Token.NUMBER -> reader.nextDouble() != 0.0
        JsonReader.Token.STRING -> when (val s = reader.nextString().trim().lowercase()) {
            "true", "1", "si", "sí" -> true
            "false", "0", "no", "" -> false
            else -> throw JsonDataException("Expected a boolean but was \"$s\" at path ${reader.path}")
        }
        else -> throw JsonDataException("Expected a boolean but was ${reader.peek()} at path ${reader.path}")
    }

    override fun toJson(writer: JsonWriter, value: Boolean?) {
        writer.value(value)
    }

    companion object {
        /**
         * The app's Moshi: this adapter for both boolean and Boolean? (generated adapters ask for
         * each), the committed generated adapters for the models.
         */
        fun moshi(): Moshi {
            val adapter = BooleanNumberJsonAdapter()
            return Moshi.Builder()
                .add(Boolean::class.javaPrimitiveType!!, adapter)
                .add(Boolean::class.javaObjectType, adapter.nullSafe())
                .build()
        }
    }
}
