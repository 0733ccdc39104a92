/*
 * Reads and writes ProductoPedidoLine as a JSON object with eight keys, sharing one adapter per
 * value type: the string adapter serves three fields and the double adapter four. fromJson records
 * which keys appeared in a bitmask. It builds the object through the primary constructor only when
 * all eight appeared; otherwise it uses the cached defaults constructor, so absent keys take the
 * class defaults. toJson emits each property under its JSON name in the same order as options.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductoPedidoLineJsonAdapter (moshi: Moshi) : JsonAdapter<ProductoPedidoLine>() {

    /**
     * Positions 0 to 7 match the when branches in fromJson and the bit each branch clears in mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "codigo_producto", "codigo", "cantidad",
        "precio_unitario", "precio", "subtotal", "nombre_producto"
    )
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "codigoProducto")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, setOf(), "cantidad")

    /**
     * Looked up on the first object with a missing key and cached; the volatile write lets other
     * threads reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<ProductoPedidoLine>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProductoPedidoLine)"

    override fun fromJson(reader: JsonReader): ProductoPedidoLine? {
        var id: Int? = null
        var codigoProducto: String? = null
        var codigo: String? = null
        var cantidad: Double? = null
        var precioUnitario: Double? = null
        var precio: Double? = null
        var subtotal: Double? = null
        var nombreProducto: String? = null
        // Bit n stays set while key n is unread; after the loop the set bits tell the defaults
        // constructor which parameters to fill from their defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { id = nullableIntAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { codigoProducto = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { codigo = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                // A present key clears its bit even when its value is null, so "cantidad": null
                // yields null rather than the 0.0 default; only an absent key gets 0.0.
                3 -> { cantidad = nullableDoubleAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { precioUnitario = nullableDoubleAdapter.fromJson(reader); mask = mask and 0x10.inv() }
                5 -> { precio = nullableDoubleAdapter.fromJson(reader); mask = mask and 0x20.inv() }
                6 -> { subtotal = nullableDoubleAdapter.fromJson(reader); mask = mask and 0x40.inv() }
                7 -> { nombreProducto = nullableStringAdapter.fromJson(reader); mask = mask and 0x80.inv() }
            }
        }
        reader.endObject()
        // All eight properties present: call the primary constructor directly
        return if (mask == 0xFFFFFF00.toInt()) {
            ProductoPedidoLine(id, codigoProducto, codigo, cantidad, precioUnitario, precio, subtotal, nombreProducto)
        } else {
            // Example: an object with only codigo and cantidad leaves mask 0xFFFFFFF3, so this
            // branch runs and precioUnitario receives its 0.0 default while the other unread
            // fields get null.
            val ctor = constructorRef ?: ProductoPedidoLine::class.java
                .getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java, Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            // The trailing null fills the marker parameter of the synthetic defaults constructor.
            ctor.newInstance(id, codigoProducto, codigo, cantidad, precioUnitario, precio, subtotal, nombreProducto, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ProductoPedidoLine?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); nullableIntAdapter.toJson(writer, value.id)
        writer.name("codigo_producto"); nullableStringAdapter.toJson(writer, value.codigoProducto)
        writer.name("codigo"); nullableStringAdapter.toJson(writer, value.codigo)
        writer.name("cantidad"); nullableDoubleAdapter.toJson(writer, value.cantidad)
        writer.name("precio_unitario"); nullableDoubleAdapter.toJson(writer, value.precioUnitario)
        writer.name("precio"); nullableDoubleAdapter.toJson(writer, value.precio)
        writer.name("subtotal"); nullableDoubleAdapter.toJson(writer, value.subtotal)
        writer.name("nombre_producto"); nullableStringAdapter.toJson(writer, value.nombreProducto)
        writer.endObject()
    }
}
