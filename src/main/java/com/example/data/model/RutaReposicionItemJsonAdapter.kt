/*
 * Converts RutaReposicionItem objects to and from JSON, using three shared adapters from the given
 * Moshi instance for Int, String and Double values. Reading starts every local at the same default
 * the data class declares and overwrites it for each recognised key. It then calls the constructor
 * with all nine values, so no mask or reflection is needed. Writing always emits all nine keys in
 * the same order as the options list.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RutaReposicionItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RutaReposicionItem>() {
    /**
     * Positions in this list are the indexes matched by the when in fromJson, so reordering the
     * list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre", "codigo_propio", "codigo_proveedor", "stock", "stock_minimo", "ubicacion", "motivo", "vendido_hoy")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    /**
     * One String adapter serves all five text fields, just as the three Double fields share the
     * adapter below.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "nombre")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "stock")

    override fun toString(): String = "GeneratedJsonAdapter(RutaReposicionItem)"

    override fun fromJson(reader: JsonReader): RutaReposicionItem {
        var id: Int? = null
        var nombre: String? = null
        var codigoPropio: String? = null
        var codigoProveedor: String? = null
        // Mirrors the 0.0 default of the class: {} gives stock 0.0, while {"stock": null} gives
        // null because the value adapter returns null.
        var stock: Double? = 0.0
        var stockMinimo: Double? = 0.0
        var ubicacion: String? = null
        var motivo: String? = null
        var vendidoHoy: Double? = 0.0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key repeated in the input overwrites the earlier value, so the last
                    // occurrence wins.
                    id = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    codigoPropio = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    codigoProveedor = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    stock = nullableDoubleAdapter.fromJson(reader)
                }
                5 -> {
                    stockMinimo = nullableDoubleAdapter.fromJson(reader)
                }
                6 -> {
                    ubicacion = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    motivo = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    vendidoHoy = nullableDoubleAdapter.fromJson(reader)
                }
                -1 -> {
                    // Keys not in options are discarded together with their value, however deeply
                    // nested, so extra fields in the input do not stop reading.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RutaReposicionItem(
            id = id,
            nombre = nombre,
            codigoPropio = codigoPropio,
            codigoProveedor = codigoProveedor,
            stock = stock,
            stockMinimo = stockMinimo,
            ubicacion = ubicacion,
            motivo = motivo,
            vendidoHoy = vendidoHoy,
        )
    }

    override fun toJson(writer: JsonWriter, value: RutaReposicionItem?) {
        // Only a top-level null is refused; null properties are still written through the nested
        // adapters.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value.nombre)
        writer.name("codigo_propio")
        nullableStringAdapter.toJson(writer, value.codigoPropio)
        writer.name("codigo_proveedor")
        nullableStringAdapter.toJson(writer, value.codigoProveedor)
        writer.name("stock")
        nullableDoubleAdapter.toJson(writer, value.stock)
        writer.name("stock_minimo")
        nullableDoubleAdapter.toJson(writer, value.stockMinimo)
        writer.name("ubicacion")
        nullableStringAdapter.toJson(writer, value.ubicacion)
        writer.name("motivo")
        nullableStringAdapter.toJson(writer, value.motivo)
        writer.name("vendido_hoy")
        nullableDoubleAdapter.toJson(writer, value.vendidoHoy)
        writer.endObject()
    }
}
