package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CajaInversoresResumenJsonAdapter(moshi: Moshi) : JsonAdapter<CajaInversoresResumen>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ganancia_bruta_total",
        "ganancia_inversor_total", "ganancia_gestion_total", "por_inversor")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "gananciaBrutaTotal")

    private val nullableListOfCajaInversorLineaAdapter: JsonAdapter<List<CajaInversorLinea>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CajaInversorLinea::class.java),
            emptySet(), "porInversor")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CajaInversoresResumen").append(')')
    }

    override fun fromJson(reader: JsonReader): CajaInversoresResumen {
        var gananciaBrutaTotal: Double? = null
        var gananciaInversorTotal: Double? = null
        var gananciaGestionTotal: Double? = null
        var porInversor: List<CajaInversorLinea>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> gananciaBrutaTotal = nullableDoubleAdapter.fromJson(reader)
                1 -> gananciaInversorTotal = nullableDoubleAdapter.fromJson(reader)
                2 -> gananciaGestionTotal = nullableDoubleAdapter.fromJson(reader)
                3 -> porInversor = nullableListOfCajaInversorLineaAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every field defaults to null, so an absent key and an explicit null agree.
        return CajaInversoresResumen(
            gananciaBrutaTotal = gananciaBrutaTotal,
            gananciaInversorTotal = gananciaInversorTotal,
            gananciaGestionTotal = gananciaGestionTotal,
            porInversor = porInversor
        )
    }

    override fun toJson(writer: JsonWriter, value_: CajaInversoresResumen?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ganancia_bruta_total")
        nullableDoubleAdapter.toJson(writer, value_.gananciaBrutaTotal)
        writer.name("ganancia_inversor_total")
        nullableDoubleAdapter.toJson(writer, value_.gananciaInversorTotal)
        writer.name("ganancia_gestion_total")
        nullableDoubleAdapter.toJson(writer, value_.gananciaGestionTotal)
        writer.name("por_inversor")
        nullableListOfCajaInversorLineaAdapter.toJson(writer, value_.porInversor)
        writer.endObject()
    }
}
