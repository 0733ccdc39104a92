/*
 * Converts InvestorEarningsResponse to and from JSON with the keys success, total_ganancia and
 * ganancias. fromJson requires success and tracks the two optional keys in a bit mask. When both
 * optional keys appear it calls the constructor directly. Otherwise it uses a reflective defaults
 * constructor, cached in constructorRef, so that absent keys take the class defaults. toJson
 * writes all three keys in a fixed order and delegates each value to its adapter.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorEarningsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<InvestorEarningsResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "success",
        "total_ganancia",
        "ganancias"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "success"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "totalGanancia"
    )

    /**
     * The adapter is built from a parameterized List type, so each element is decoded by the
     * ReporteMontoLine adapter that Moshi supplies.
     */
    private val nullableListOfReporteMontoLineAdapter: JsonAdapter<List<ReporteMontoLine>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            ReporteMontoLine::class.java
        ),
        emptySet(),
        "ganancias"
    )

    @Volatile
    private var constructorRef: Constructor<InvestorEarningsResponse>? = null

    override fun fromJson(reader: JsonReader): InvestorEarningsResponse {
        var success: Boolean? = null
        var totalGanancia: Double? = null
        var ganancias: List<ReporteMontoLine>? = null
        // Bit 1 tracks total_ganancia and bit 2 tracks ganancias. Bit 0 is never cleared because
        // success has no default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for success fails here with unexpectedNull, while a
                    // missing success key fails later with missingProperty.
                    success = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "success",
                            "success",
                            reader
                        )
                }
                1 -> {
                    totalGanancia = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    ganancias = nullableListOfReporteMontoLineAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 has bits 1 and 2 cleared, so both optional keys were present.
        if (mask == 0xfffffff9.toInt()) {
            return InvestorEarningsResponse(
                success ?: throw Util.missingProperty(
                    "success",
                    "success",
                    reader
                ),
                totalGanancia,
                ganancias
            )
        } else {
            // For example, {"success":true} leaves the mask at -1, so the defaults constructor
            // gives totalGanancia 0.0 and ganancias null. An explicit "total_ganancia": null
            // clears bit 1, so the value stays null instead of 0.0.
            val constructor = constructorRef ?:
                InvestorEarningsResponse::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Double::class.javaObjectType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            // The constructor is kept for reuse by later calls that lack an optional key.
            constructorRef = constructor
            return constructor.newInstance(
                success ?: throw Util.missingProperty(
                    "success",
                    "success",
                    reader
                ),
                totalGanancia,
                ganancias,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: InvestorEarningsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)

        writer.name("total_ganancia")
        nullableDoubleAdapter.toJson(writer, value.totalGanancia)

        writer.name("ganancias")
        nullableListOfReporteMontoLineAdapter.toJson(writer, value.ganancias)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InvestorEarningsResponse)"
    }
}
