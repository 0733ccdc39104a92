/*
 * Converts CreateCotizacionRequest objects to and from JSON objects whose snake_case keys are
 * listed in options, handing each value to a String, List<CotizacionProducto> or Double adapter
 * obtained from the Moshi instance. fromJson reads keys in any order into local nullable slots and
 * rejects JSON nulls. It also records in a bitmask which of direccion, telefono and empresa were
 * seen, while the other six properties are required. When all three were seen it calls the
 * ordinary constructor; otherwise it calls the default-arguments constructor through reflection,
 * looked up once and cached in constructorRef. toJson writes all nine keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateCotizacionRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateCotizacionRequest>() {
    /**
     * Order matters: selectName returns the index of the matched key in this list, and each index
     * must line up with a branch of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("numero_cotizacion",
        "cliente", "direccion", "telefono", "empresa", "productos", "subtotal", "impuestos",
        "total")

    /**
     * One String adapter serves all five string properties; the last argument is only the name
     * Moshi reports if the lookup fails.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "numeroCotizacion")

    private val listOfCotizacionProductoAdapter: JsonAdapter<List<CotizacionProducto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CotizacionProducto::class.java),
        emptySet(), "productos")

    /**
     * Double::class.java is the primitive double class, matching the non-null subtotal, impuestos
     * and total.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "subtotal")

    /**
     * Holds the reflectively found constructor so the lookup runs only until the first success.
     */
    @Volatile
    private var constructorRef: Constructor<CreateCotizacionRequest>? = null

    /**
     * Capacity 45 is the exact length of the result: 21 characters of prefix, 23 of the class name
     * and one parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CreateCotizacionRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CreateCotizacionRequest {
        // Starts with all 32 bits set. Reading direccion, telefono or empresa clears bit 2, 3 or
        // 4, which is that parameter's position in the constructor, and a bit still set later
        // tells the constructor to use that parameter's default.
        var mask0 = -1
        var numeroCotizacion: String? = null
        var cliente: String? = null
        var direccion: String? = null
        var telefono: String? = null
        var empresa: String? = null
        var productos: List<CotizacionProducto>? = null
        var subtotal: Double? = null
        var impuestos: Double? = null
        var total: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key overwrites the earlier value while its
            // mask bit simply stays cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any property is rejected here with unexpectedNull, which is
                    // distinct from an absent key; an absent required key is caught only after the
                    // loop by missingProperty.
                    numeroCotizacion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numeroCotizacion",
                            "numero_cotizacion", reader)
                }
                1 -> cliente = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cliente",
                        "cliente", reader)
                2 -> {
                    direccion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("direccion",
                            "direccion", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    telefono = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("telefono",
                            "telefono", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    empresa = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("empresa",
                            "empresa", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    productos = listOfCotizacionProductoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productos",
                            "productos", reader)
                }
                6 -> subtotal = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtotal",
                        "subtotal", reader)
                7 -> impuestos = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("impuestos",
                        "impuestos", reader)
                8 -> total = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                        "total", reader)
            }
        }
        reader.endObject()
        // 0xffffffe3 has only bits 2, 3 and 4 cleared, so this branch runs only when all three
        // defaulted properties were read, which is what lets the casts below assume non-null
        // values. Example: JSON without telefono leaves mask0 at 0xffffffeb, so the reflective
        // branch runs instead.
        if (mask0 == 0xffffffe3.toInt()) {
            // All parameters with default values are present.
            return CreateCotizacionRequest(
                numeroCotizacion = numeroCotizacion ?: throw Util.missingProperty("numeroCotizacion",
                    "numero_cotizacion", reader),
                cliente = cliente ?: throw Util.missingProperty("cliente", "cliente", reader),
                direccion = direccion as String,
                telefono = telefono as String,
                empresa = empresa as String,
                productos = productos ?: throw Util.missingProperty("productos", "productos",
                    reader),
                subtotal = subtotal ?: throw Util.missingProperty("subtotal", "subtotal", reader),
                impuestos = impuestos ?: throw Util.missingProperty("impuestos", "impuestos",
                    reader),
                total = total ?: throw Util.missingProperty("total", "total", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CreateCotizacionRequest> = this.constructorRef ?:
                CreateCotizacionRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The looked-up signature is the nine properties (doubles as primitives), then
                    // the Int mask and the marker type. Concurrent first calls may each look it
                    // up, and Volatile makes whichever reference is written last visible to other
                    // threads.
                    this.constructorRef = it
                }
            // direccion, telefono and empresa may still be null here; the constructor ignores the
            // value of any parameter whose mask bit is set, so in the example above bit 3 gives
            // telefono its default. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                numeroCotizacion ?: throw Util.missingProperty("numeroCotizacion",
                        "numero_cotizacion", reader),
                cliente ?: throw Util.missingProperty("cliente", "cliente", reader),
                direccion,
                telefono,
                empresa,
                productos ?: throw Util.missingProperty("productos", "productos", reader),
                subtotal ?: throw Util.missingProperty("subtotal", "subtotal", reader),
                impuestos ?: throw Util.missingProperty("impuestos", "impuestos", reader),
                total ?: throw Util.missingProperty("total", "total", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateCotizacionRequest?) {
        // A null request is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including the three defaulted ones, so fromJson reading this
        // output always takes the non-reflective branch.
        writer.beginObject()
        writer.name("numero_cotizacion")
        stringAdapter.toJson(writer, value_.numeroCotizacion)
        writer.name("cliente")
        stringAdapter.toJson(writer, value_.cliente)
        writer.name("direccion")
        stringAdapter.toJson(writer, value_.direccion)
        writer.name("telefono")
        stringAdapter.toJson(writer, value_.telefono)
        writer.name("empresa")
        stringAdapter.toJson(writer, value_.empresa)
        writer.name("productos")
        listOfCotizacionProductoAdapter.toJson(writer, value_.productos)
        writer.name("subtotal")
        doubleAdapter.toJson(writer, value_.subtotal)
        writer.name("impuestos")
        doubleAdapter.toJson(writer, value_.impuestos)
        writer.name("total")
        doubleAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
