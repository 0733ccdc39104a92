/*
 * Converts ProductUbicacionInfo to and from JSON, mapping the snake_case keys to fields by
 * position in options. fromJson reads each key through a type-specific delegate and clears one
 * mask0 bit per optional key seen. The plain constructor is used when all four optional keys
 * appear. Otherwise it uses a reflective constructor, cached in constructorRef, so declared
 * defaults such as stockTotal's can apply. toJson writes all five keys in order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductUbicacionInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductUbicacionInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre",
        "codigo_proveedor", "stock_total", "ubicacion_principal")

    /**
     * The non-null Int adapter is only for id, which must be present and non-null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One nullable string adapter reads nombre, codigo_proveedor and ubicacion_principal.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "nombre")

    /**
     * The boxed Double type lets stock_total hold an explicit JSON null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "stockTotal")

    @Volatile
    private var constructorRef: Constructor<ProductUbicacionInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProductUbicacionInfo)"

    override fun fromJson(reader: JsonReader): ProductUbicacionInfo {
        var id: Int? = null
        var nombre: String? = null
        var codigoProveedor: String? = null
        var stockTotal: Double? = null
        var ubicacionPrincipal: String? = null
        // Each optional property read clears its bit; unset bits tell the default constructor which values to fill in.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null id throws here; an absent id throws later, when the object is built.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    codigoProveedor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    stockTotal = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    ubicacionPrincipal = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading all four optional keys clears bits 1 to 4, leaving 0xffffffe1. If stock_total is
        // missing, bit 3 (0x8) stays set, giving 0xffffffe9, so the reflective constructor is used
        // instead.
        if (mask0 == 0xffffffe1.toInt()) {
            return ProductUbicacionInfo(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                nombre = nombre,
                codigoProveedor = codigoProveedor,
                stockTotal = stockTotal,
                ubicacionPrincipal = ubicacionPrincipal,
            )
        } else {
            // The parameter types must match the constructor exactly: primitive int for id and
            // mask, boxed Double, then the marker type.
            val localConstructor: Constructor<ProductUbicacionInfo> = this.constructorRef ?:
                ProductUbicacionInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, Double::class.javaObjectType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                nombre,
                codigoProveedor,
                stockTotal,
                ubicacionPrincipal,
                mask0,
                null
            )
        }
    }

    /**
     * Null values are rejected, so nullable callers need nullSafe. Null fields pass through the
     * nullable adapters, so whether they appear depends on the writer's null setting.
     */
    override fun toJson(writer: JsonWriter, `value`: ProductUbicacionInfo?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, `value`.id)
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, `value`.nombre)
        writer.name("codigo_proveedor")
        nullableStringAdapter.toJson(writer, `value`.codigoProveedor)
        writer.name("stock_total")
        nullableDoubleAdapter.toJson(writer, `value`.stockTotal)
        writer.name("ubicacion_principal")
        nullableStringAdapter.toJson(writer, `value`.ubicacionPrincipal)
        writer.endObject()
    }
}
