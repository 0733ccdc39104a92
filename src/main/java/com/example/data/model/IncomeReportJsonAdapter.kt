/*
 * Converts between IncomeReport and JSON, mapping the snake_case total keys to their properties.
 * fromJson starts each local at the same default the data class declares and overwrites it for
 * each recognised key. It skips every other key and always calls the primary constructor, so no
 * presence mask is needed. toJson writes the same five keys in order. The derived totalIngresos
 * and ingresosAdicionales are not written.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class IncomeReportJsonAdapter(moshi: Moshi) : JsonAdapter<IncomeReport>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", 
            "ingresos",
            "message",
            "total_otros_monto",
            "total_desde_ventas_monto")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableListOfReporteMontoLineAdapter: JsonAdapter<List<ReporteMontoLine>?> = moshi.adapter<List<ReporteMontoLine>?>(Types.newParameterizedType(List::class.java, ReporteMontoLine::class.java), emptySet(), "ingresos")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.javaObjectType, emptySet(), "message")

    /**
     * This one Double adapter serves both totalOtrosMonto and totalDesdeVentasMonto.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "totalOtrosMonto")

    override fun toString(): String = "GeneratedJsonAdapter(IncomeReport)"

    override fun fromJson(reader: JsonReader): IncomeReport? {
        // These initial values must match the defaults in IncomeReport. For example, {} yields
        // success = true, while {"success": null} yields null. If a default in the data class
        // changes, these initializers must change with it.
        var success: Boolean? = true
        var ingresos: List<ReporteMontoLine>? = null
        var message: String? = null
        var totalOtrosMonto: Double? = null
        var totalDesdeVentasMonto: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = nullableBooleanAdapter.fromJson(reader)
                // The list adapter reads each element with the ReporteMontoLine adapter resolved
                // from the same Moshi instance.
                1 -> ingresos = nullableListOfReporteMontoLineAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                3 -> totalOtrosMonto = nullableDoubleAdapter.fromJson(reader)
                4 -> totalDesdeVentasMonto = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IncomeReport(
            success = success,
            ingresos = ingresos,
            message = message,
            totalOtrosMonto = totalOtrosMonto,
            totalDesdeVentasMonto = totalDesdeVentasMonto,
        )
    }

    override fun toJson(writer: JsonWriter, value: IncomeReport?) {
        // A null report cannot be written. Callers wrap this adapter with nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)
        writer.name("ingresos")
        nullableListOfReporteMontoLineAdapter.toJson(writer, value.ingresos)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("total_otros_monto")
        nullableDoubleAdapter.toJson(writer, value.totalOtrosMonto)
        writer.name("total_desde_ventas_monto")
        nullableDoubleAdapter.toJson(writer, value.totalDesdeVentasMonto)

        writer.endObject()
    }
}
