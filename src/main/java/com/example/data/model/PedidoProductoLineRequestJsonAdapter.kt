/*
 * Converts between JSON objects and PedidoProductoLineRequest with Moshi. fromJson gathers codigo,
 * cantidad and precio into nullable locals and builds the object only after the whole JSON object
 * has been read. toJson writes the same three keys back in that order. The three field adapters
 * are created once per adapter instance and reused on every call.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PedidoProductoLineRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<PedidoProductoLineRequest>() {
    /**
     * Each name's array position is the index selectName returns below, so reordering these names
     * means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("codigo", "cantidad",
            "precio")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "codigo")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "cantidad")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "precio")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("PedidoProductoLineRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): PedidoProductoLineRequest {
        var codigo: String? = null
        var cantidad: Int? = null
        var precio: Double? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, since each branch simply reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Every field is required and non-null, so a JSON null throws immediately
                    // instead of being stored.
                    codigo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codigo",
                            "codigo", reader)
                }
                1 -> {
                    cantidad = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cantidad",
                            "cantidad", reader)
                }
                2 -> {
                    precio = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("precio",
                            "precio", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field has a default, so no bitmask or reflective constructor is needed here. For
        // example, {"codigo":"A1","cantidad":2} throws a missing-property error for precio.
        return PedidoProductoLineRequest(
                codigo = codigo ?: throw Util.missingProperty("codigo", "codigo", reader),
                cantidad = cantidad ?: throw Util.missingProperty("cantidad", "cantidad", reader),
                precio = precio ?: throw Util.missingProperty("precio", "precio", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PedidoProductoLineRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("codigo")
        stringAdapter.toJson(writer, value.codigo)
        writer.name("cantidad")
        intAdapter.toJson(writer, value.cantidad)
        writer.name("precio")
        doubleAdapter.toJson(writer, value.precio)
        writer.endObject()
    }
}
