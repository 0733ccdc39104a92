/*
 * Reads and writes InvestorAnalysisSlowItem as JSON with Moshi. Keys are matched through an
 * options table, and each key seen clears a bit in mask0. Once the object closes, the mask decides
 * whether to call the ordinary constructor or a cached reflective one that applies the data class
 * defaults. Writing emits all five keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorAnalysisSlowItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InvestorAnalysisSlowItem>() {
    /**
     * selectName returns the position in this list, so reordering it without reordering the when
     * branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("nombre", "stock",
            "dias_sin_venta", "nunca_vendido", "valor_compra")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nombre")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "stock")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "diasSinVenta")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "nuncaVendido")

    @Volatile
    private var constructorRef: Constructor<InvestorAnalysisSlowItem>? = null

    /**
     * 46 is the exact length: 21 + 24 + 1 characters.
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("InvestorAnalysisSlowItem").append(')')
        }

    override fun fromJson(reader: JsonReader): InvestorAnalysisSlowItem {
        var nombre: String? = null
        var stock: Double? = null
        var diasSinVenta: Int? = null
        var nuncaVendido: Boolean? = null
        var valorCompra: Double? = null
        // There is one bit per property in declaration order, from nombre at 0x01 to valorCompra
        // at 0x10. An explicit "stock": null clears the bit, so stock becomes null instead of 0.0.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its whole value, including any nested object or
                    // array, are consumed so the next loop pass starts at a name.
                    reader.skipValue()
                }
                0 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000001.inv()
                }
                1 -> {
                    stock = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002.inv()
                }
                2 -> {
                    diasSinVenta = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000004.inv()
                }
                3 -> {
                    nuncaVendido = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000008.inv()
                }
                4 -> {
                    valorCompra = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 (-32) means all five low bits were cleared, so every key was present.
        if (mask0 == 0xffffffe0.toInt()) {
            return InvestorAnalysisSlowItem(
                nombre = nombre,
                stock = stock,
                diasSinVenta = diasSinVenta,
                nuncaVendido = nuncaVendido,
                valorCompra = valorCompra,
            )
        } else {
            // For example, if only nombre and stock appear, mask0 ends as 0xfffffffc. Bits 0x04,
            // 0x08 and 0x10 remain set, so diasSinVenta, nuncaVendido and valorCompra get their
            // declared defaults of null, false and 0.0.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<InvestorAnalysisSlowItem> = this.constructorRef ?:
                InvestorAnalysisSlowItem::class.java.getDeclaredConstructor(String::class.java,
                Double::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType,
                Double::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the defaults constructor which arguments to replace, and the trailing
            // null only matches its marker parameter.
            return localConstructor.newInstance(
                nombre,
                stock,
                diasSinVenta,
                nuncaVendido,
                valorCompra,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvestorAnalysisSlowItem?) {
        // Null cannot be written here; callers that need a null item wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value_.nombre)
        writer.name("stock")
        nullableDoubleAdapter.toJson(writer, value_.stock)
        writer.name("dias_sin_venta")
        nullableIntAdapter.toJson(writer, value_.diasSinVenta)
        writer.name("nunca_vendido")
        nullableBooleanAdapter.toJson(writer, value_.nuncaVendido)
        writer.name("valor_compra")
        nullableDoubleAdapter.toJson(writer, value_.valorCompra)
        writer.endObject()
    }
}
