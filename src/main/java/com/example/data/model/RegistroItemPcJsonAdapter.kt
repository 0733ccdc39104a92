/*
 * Converts RegistroItemPc to and from JSON. fromJson reads each known key into a local and clears
 * a bit for every defaulted field it sees. If every such field appeared, it calls the plain
 * constructor. Otherwise it calls Kotlin's defaults constructor through reflection, looking it up
 * once and caching it. toJson writes the thirteen keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [RegistroItemPc].
 */
class RegistroItemPcJsonAdapter(moshi: Moshi) : JsonAdapter<RegistroItemPc>() {
    /**
     * The position of each key here is the number matched in fromJson's when, so reordering this
     * list would route values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id_producto", "nombre", "codigo_propio", "codigo_proveedor", "cantidad",
        "stock_al_escanear", "precio_compra", "id_proveedor", "escaneado_en",
        "unidad", "unidad_corta", "unidad_detalle", "modo_compra",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "idProducto")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "nombre")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "cantidad")
    /**
     * javaObjectType requests the boxed Double so that a JSON null can be read, unlike the
     * primitive doubleAdapter that cantidad uses.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "stockAlEscanear")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "idProveedor")

    /**
     * This caches the reflective defaults constructor. It is volatile so that a lookup done on one
     * thread is seen by others, and two threads racing only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RegistroItemPc>? = null

    override fun fromJson(reader: JsonReader): RegistroItemPc {
        var idProducto: Int? = null
        var nombre: String? = null
        var codigoPropio: String? = null
        var codigoProveedor: String? = null
        // This 0.0 is never kept: if cantidad is absent, its mask bit stays set and the
        // constructor applies the property default of 1.0 instead.
        var cantidad: Double? = 0.0
        var stockAlEscanear: Double? = null
        var precioCompra: Double? = null
        var idProveedor: Int? = null
        var escaneadoEn: String? = null
        var unidad: String? = null
        var unidadCorta: String? = null
        var unidadDetalle: String? = null
        var modoCompra: String? = null
        // Bits still set mark fields with defaults that were absent from the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null for id_producto throws here, while a missing key throws only when
                // the object is built. A repeated key keeps its last value.
                0 -> idProducto = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idProducto", "id_producto", reader)
                // Each defaulted field clears its own bit, from nombre at 0x2 up to modoCompra at
                // 0x1000. An explicit JSON null therefore still counts as present and overrides
                // the default.
                1 -> { nombre = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000002.inv() }
                2 -> { codigoPropio = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000004.inv() }
                3 -> { codigoProveedor = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000008.inv() }
                4 -> { cantidad = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cantidad", "cantidad", reader); mask = mask and 0x00000010.inv() }
                5 -> { stockAlEscanear = nullableDoubleAdapter.fromJson(reader); mask = mask and 0x00000020.inv() }
                6 -> { precioCompra = nullableDoubleAdapter.fromJson(reader); mask = mask and 0x00000040.inv() }
                7 -> { idProveedor = nullableIntAdapter.fromJson(reader); mask = mask and 0x00000080.inv() }
                8 -> { escaneadoEn = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000100.inv() }
                9 -> { unidad = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000200.inv() }
                10 -> { unidadCorta = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000400.inv() }
                11 -> { unidadDetalle = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000800.inv() }
                12 -> { modoCompra = nullableStringAdapter.fromJson(reader); mask = mask and 0x00001000.inv() }
            }
        }
        reader.endObject()
        // -0x1fff equals -1 with bits 1 to 12 cleared. That value is reached only when every
        // defaulted key appeared, so no default is needed and the plain constructor suffices.
        if (mask == -0x00001fff) {
            return RegistroItemPc(
                idProducto = idProducto ?: throw Util.missingProperty("idProducto", "id_producto", reader),
                nombre = nombre,
                codigoPropio = codigoPropio,
                codigoProveedor = codigoProveedor,
                cantidad = cantidad!!,
                stockAlEscanear = stockAlEscanear,
                precioCompra = precioCompra,
                idProveedor = idProveedor,
                escaneadoEn = escaneadoEn,
                unidad = unidad,
                unidadCorta = unidadCorta,
                unidadDetalle = unidadDetalle,
                modoCompra = modoCompra,
            )
        }
        // The parameter types mirror the primary constructor, followed by an Int for the mask and
        // the marker that selects the defaults constructor. Adding a property changes both this
        // list and the mask bits.
        val localConstructor: Constructor<RegistroItemPc> = this.constructorRef
            ?: RegistroItemPc::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Example: JSON holding only id_producto and nombre clears bit 1, so mask ends as -3. The
        // defaults constructor then fills cantidad with 1.0 and the other absent fields with null.
        return localConstructor.newInstance(
            idProducto ?: throw Util.missingProperty("idProducto", "id_producto", reader),
            nombre, codigoPropio, codigoProveedor, cantidad, stockAlEscanear,
            precioCompra, idProveedor, escaneadoEn, unidad, unidadCorta,
            unidadDetalle, modoCompra, mask, null
        )
    }

    /**
     * A null record is rejected with a NullPointerException, so the caller must add null handling
     * through nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: RegistroItemPc?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is passed to the writer in declaration order. Whether a null property is
        // actually emitted depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id_producto")
        intAdapter.toJson(writer, value_.idProducto)
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value_.nombre)
        writer.name("codigo_propio")
        nullableStringAdapter.toJson(writer, value_.codigoPropio)
        writer.name("codigo_proveedor")
        nullableStringAdapter.toJson(writer, value_.codigoProveedor)
        writer.name("cantidad")
        doubleAdapter.toJson(writer, value_.cantidad)
        writer.name("stock_al_escanear")
        nullableDoubleAdapter.toJson(writer, value_.stockAlEscanear)
        writer.name("precio_compra")
        nullableDoubleAdapter.toJson(writer, value_.precioCompra)
        writer.name("id_proveedor")
        nullableIntAdapter.toJson(writer, value_.idProveedor)
        writer.name("escaneado_en")
        nullableStringAdapter.toJson(writer, value_.escaneadoEn)
        writer.name("unidad")
        nullableStringAdapter.toJson(writer, value_.unidad)
        writer.name("unidad_corta")
        nullableStringAdapter.toJson(writer, value_.unidadCorta)
        writer.name("unidad_detalle")
        nullableStringAdapter.toJson(writer, value_.unidadDetalle)
        writer.name("modo_compra")
        nullableStringAdapter.toJson(writer, value_.modoCompra)
        writer.endObject()
    }

    /**
     * Identifies the target type when the adapter is printed in logs or errors.
     */
    override fun toString(): String = "GeneratedJsonAdapter(RegistroItemPc)"
}
