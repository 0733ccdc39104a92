/*
 * Converts RonConsejosResumen to and from JSON with Moshi. fromJson accepts keys in any order,
 * matches each one by its index in options, and hands its value to a nullable type adapter. A bit
 * mask records which keys appeared. If all four appeared, the data class constructor is called
 * directly. Otherwise a reflective constructor that takes the mask fills the absent fields with
 * their declared defaults. toJson writes the four fields in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonConsejosResumenJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RonConsejosResumen>() {
    /**
     * The position of each name is the number selectName returns, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total", "accion_prioritaria",
        "rojos", "amarillos")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "total")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "accionPrioritaria")

    /**
     * One adapter serves both rojos and amarillos because they share a type. The "rojos" argument
     * is only a field label for error reporting.
     */
    private val nullableListOfRonConsejoItemAdapter:
            JsonAdapter<List<RonConsejoItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RonConsejoItem::class.java),
            emptySet(), "rojos")

    @Volatile
    private var constructorRef: Constructor<RonConsejosResumen>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RonConsejosResumen").append(')')
    }

    override fun fromJson(reader: JsonReader): RonConsejosResumen {
        var total: Int? = null
        var accionPrioritaria: String? = null
        var rojos: List<RonConsejoItem>? = null
        var amarillos: List<RonConsejoItem>? = null
        // A set bit means that parameter was absent and should take its default: bit 0 is total,
        // bit 1 accionPrioritaria, bit 2 rojos, bit 3 amarillos.
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // counts as present and overrides the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    accionPrioritaria = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    rojos = nullableListOfRonConsejoItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    amarillos = nullableListOfRonConsejoItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Keys not listed in options are dropped along with their values, so unknown
                    // fields never fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a payload with only total and rojos leaves 0xffffffff and not 1 and not 4 =
        // 0xfffffffa, which differs from 0xfffffff0, so the reflective branch runs.
        if (mask0 == 0xfffffff0.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return RonConsejosResumen(
                total = total,
                accionPrioritaria = accionPrioritaria,
                rojos = rojos,
                amarillos = amarillos,
            )
        } else {
            // The trailing Int and marker parameters match Kotlin's default-argument constructor,
            // which applies the default for every parameter whose mask bit is set.
            val localConstructor: Constructor<RonConsejosResumen> = this.constructorRef ?:
                    RonConsejosResumen::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                        String::class.java, List::class.java, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // The marker slot takes null. Values passed for absent fields are replaced by their
            // defaults.
            return localConstructor.newInstance(
                total,
                accionPrioritaria,
                rojos,
                amarillos,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value is rejected outright, so callers that may hold null must use nullSafe() on this
     * adapter.
     */
    override fun toJson(writer: JsonWriter, value: RonConsejosResumen?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        nullableIntAdapter.toJson(writer, value.total)
        writer.name("accion_prioritaria")
        nullableStringAdapter.toJson(writer, value.accionPrioritaria)
        writer.name("rojos")
        nullableListOfRonConsejoItemAdapter.toJson(writer, value.rojos)
        writer.name("amarillos")
        nullableListOfRonConsejoItemAdapter.toJson(writer, value.amarillos)
        writer.endObject()
    }
}
