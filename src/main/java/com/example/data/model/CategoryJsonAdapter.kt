/*
 * Converts Category to and from a JSON object with the keys "id" and "nombre". fromJson reads both
 * keys in any order and requires a non-null "nombre". It records in bit 0 of a mask whether "id"
 * appeared. When "id" is present it calls the primary constructor; otherwise it uses a cached
 * reflective constructor that leaves id at its default. toJson always writes both names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.java, emptySet(),
      "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nombre")

    public override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("Category").append(')')
        }

    public override fun fromJson(reader: JsonReader): Category {
        var id: Int? = null
        var nombre: String? = null
        // Bit 0 is cleared when "id" is read, even for a JSON null. So an explicit null and an
        // absent key both end as null, but they take different construction paths.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 0).inv()
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // A null value fails with unexpectedNull here, and a missing key fails with
                    // missingProperty after the loop.
                    nombre = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nombre",
                          "nombre", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":3,"nombre":"a"} gives -1 and ~1 = 0xFFFFFFFE, which matches.
        // {"nombre":"a"} leaves -1 and takes the reflective path.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with default values are seen, construct the object.
            return Category(
                id = id,
                nombre = nombre ?: throw Util.missingProperty("nombre", "nombre", reader)
            )
        }
        // Cached after the first lookup. Passing mask0 with bit 0 set makes Kotlin apply id's
        // default of null.
        val localConstructor: Constructor<Category> = this.constructorRef ?:
                Category::class.java.getDeclaredConstructor(Integer::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
            id,
            nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Category?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("nombre")
        stringAdapter.toJson(writer, value_.nombre)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<Category>? = null
}
