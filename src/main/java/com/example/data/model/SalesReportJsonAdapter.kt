/*
 * Reads and writes SalesReport as a JSON object with the keys success, ventas and message, each
 * handled by its own nullable Moshi adapter. Parsing tracks in a bitmask which keys were present.
 * When all of them were, it calls the ordinary constructor. Otherwise it uses a cached reflective
 * constructor that fills the missing ones from their declared defaults. Serialization writes all
 * three keys in a fixed order and rejects a null report.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SalesReportJsonAdapter(moshi: Moshi) : JsonAdapter<SalesReport>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "success", "ventas", "message",
    )

    /**
     * Uses the boxed Boolean type, so a JSON null for success is kept as null instead of raising
     * an error.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "success",
    )

    private val nullableListOfReporteMontoLineAdapter: JsonAdapter<List<ReporteMontoLine>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ReporteMontoLine::class.java),
            emptySet(), "ventas",
        )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "message",
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(SalesReport)"

    @Volatile private var constructorRef: Constructor<SalesReport>? = null

    override fun fromJson(reader: JsonReader): SalesReport {
        var success: Boolean? = null
        var ventas: List<ReporteMontoLine>? = null
        var message: String? = null
        // Each bit still set marks a property that was absent and takes its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    ventas = nullableListOfReporteMontoLineAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // For example, {"ventas":[]} clears only bit 1 and gives mask -3, so the reflective branch
        // runs: success becomes its default true and message stays null. An explicit
        // "success":null clears bit 0 and keeps null.
        if (mask == -8) {
            return SalesReport(
                success = success,
                ventas = ventas,
                message = message,
            )
        } else {
            val constructor = constructorRef
                ?: (SalesReport::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it })
            // The last two arguments fill Kotlin's default-argument constructor: the mask says
            // which properties take defaults, and the marker slot is passed as null.
            return constructor.newInstance(
                success, ventas, message, mask, null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SalesReport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("ventas")
        nullableListOfReporteMontoLineAdapter.toJson(writer, value_.ventas)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
