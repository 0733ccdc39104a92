/*
 * Converts between JSON objects and CotizacionDesdeTextoResponse using Moshi, mapping the JSON key
 * cotizacion_id to the cotizacionId property and matching the other keys by name. fromJson reads
 * keys through a precomputed options table, keeps each value in a local variable, and records in a
 * bit mask which optional keys appeared. If every optional key appeared, it calls the normal
 * constructor; otherwise it calls a reflectively found defaults constructor, which is cached in
 * constructorRef. toJson writes all nine keys in a fixed order using the same per-type adapters.
 * success is required and must be non-null, while every other key may be absent or null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class CotizacionDesdeTextoResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CotizacionDesdeTextoResponse>() {
    /**
     * selectName returns a key's position in this list, so this order must match the when branches
     * in fromJson and the mask bit each branch clears; keys not listed give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "lineas",
            "productos", "subtotal", "impuestos", "total", "cotizacion_id", "guardado",
            "message")

    /**
     * Each adapter is taken from the Moshi instance once, when this adapter is built; this
     * non-nullable one serves only the required success field, while the nullable ones accept JSON
     * null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "success")

    private val nullableListOfCotizacionLineaTextoAdapter:
            JsonAdapter<List<CotizacionLineaTexto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CotizacionLineaTexto::class.java), emptySet(), "lineas")

    private val nullableListOfCotizacionProductoAdapter:
            JsonAdapter<List<CotizacionProducto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CotizacionProducto::class.java), emptySet(), "productos")

    /**
     * Shared by subtotal, impuestos and total, which are read as boxed Double so that a JSON null
     * becomes null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "subtotal")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "cotizacionId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "guardado")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<CotizacionDesdeTextoResponse>? = null

    
    override fun toString(): String = buildString(50) { append("GeneratedJsonAdapter(").append("CotizacionDesdeTextoResponse").append(')') }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): CotizacionDesdeTextoResponse {
        var success: Boolean? = null
        var lineas: List<CotizacionLineaTexto>? = null
        var productos: List<CotizacionProducto>? = null
        var subtotal: Double? = null
        var impuestos: Double? = null
        var total: Double? = null
        var cotizacionId: Int? = null
        var guardado: Boolean? = null
        var message: String? = null
        // Starts with all bits set. Bits 1 to 8 belong to lineas through message in declaration
        // order, and a cleared bit means the JSON supplied that value; bit 0 stands for success,
        // which has no default and is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = booleanAdapter.fromJson(reader)
                    // A success key that is present but null fails here; a missing success key
                    // fails after the loop instead, through missingProperty.
                    if (success == null) {
                        throw Util.unexpectedNull("success", "success", reader)
                    }
                }
                1 -> {
                    lineas = nullableListOfCotizacionLineaTextoAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // replaces the constructor default; if the key repeats, the later value
                    // overwrites the earlier one.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    productos = nullableListOfCotizacionProductoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    subtotal = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    impuestos = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    total = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    cotizacionId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    guardado = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFE01 is the mask with bits 1 to 8 cleared, which is reached only when every
        // optional key appeared at least once. For example, input holding only success and total
        // leaves mask0 at 0xFFFFFFDF, so the reflective branch runs.
        if (mask0 == 0xFFFFFE01.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CotizacionDesdeTextoResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                lineas = lineas,
                productos = productos,
                subtotal = subtotal,
                impuestos = impuestos,
                total = total,
                cotizacionId = cotizacionId,
                guardado = guardado,
                message = message
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<CotizacionDesdeTextoResponse> = this.constructorRef ?:
                CotizacionDesdeTextoResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType
                , List::class.java, List::class.java, Double::class.javaObjectType,
                Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaObjectType,
                Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The arguments follow the parameter types given to getDeclaredConstructor; mask0
            // tells the synthetic constructor which parameters still take their defaults (their
            // bits are set), and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                lineas,
                productos,
                subtotal,
                impuestos,
                total,
                cotizacionId,
                guardado,
                message,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes every property, nulls included, in the same key order as options; the writer's
     * serializeNulls setting decides whether a null property is emitted or dropped. A null root
     * value is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CotizacionDesdeTextoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("lineas")
        nullableListOfCotizacionLineaTextoAdapter.toJson(writer, value_.lineas)
        writer.name("productos")
        nullableListOfCotizacionProductoAdapter.toJson(writer, value_.productos)
        writer.name("subtotal")
        nullableDoubleAdapter.toJson(writer, value_.subtotal)
        writer.name("impuestos")
        nullableDoubleAdapter.toJson(writer, value_.impuestos)
        writer.name("total")
        nullableDoubleAdapter.toJson(writer, value_.total)
        writer.name("cotizacion_id")
        nullableIntAdapter.toJson(writer, value_.cotizacionId)
        writer.name("guardado")
        nullableBooleanAdapter.toJson(writer, value_.guardado)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
