/*
 * Converts CategoriesResponse to and from a JSON object with the keys "success" and "categorias",
 * passing each value to an adapter taken from the given Moshi instance. fromJson reads the keys in
 * any order into locals and uses a bit mask to record whether "categorias" appeared. It then
 * builds the result with the primary constructor, or with a cached reflective constructor that
 * lets Kotlin fill in the default.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoriesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CategoriesResponse>() {
    /**
     * Key order here fixes the indexes selectName returns: 0 for "success" and 1 for "categorias".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "categorias")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

    private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java), emptySet(),
      "categorias")

    public override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("CategoriesResponse").append(')')
        }

    public override fun fromJson(reader: JsonReader): CategoriesResponse {
        var success: Boolean? = null
        var categorias: List<Category>? = null
        // All bits start set. Bit 1 is cleared once "categorias" is read, even when its value is
        // null, so an explicit null is kept instead of the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for success fails here, and an absent "success" key fails after
                    // the loop.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                          "success", reader)
                }
                1 -> {
                    categorias = nullableListOfCategoryAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 1).inv()
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when bit 1 alone is cleared: -1 and ~2 gives 0xFFFFFFFD, so the direct
        // constructor is used. A body without "categorias" leaves -1 and falls through.
        if (mask0 == 0xFFFFFFFD.toInt()) {
            // All parameters with default values are seen, construct the object.
            return CategoriesResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                categorias = categorias
            )
        }
        // Looked up once and kept in the volatile field. The Int parameter receives mask0, whose
        // set bit 1 makes Kotlin use the default for categorias.
        val localConstructor: Constructor<CategoriesResponse> = this.constructorRef ?:
                CategoriesResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            categorias,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CategoriesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("categorias")
        nullableListOfCategoryAdapter.toJson(writer, value_.categorias)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<CategoriesResponse>? = null
}
