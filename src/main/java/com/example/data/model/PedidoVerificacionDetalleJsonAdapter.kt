/*
 * Reads and writes PedidoVerificacionDetalle as a JSON object, using one adapter per property
 * type. All five properties are nullable and have defaults, so fromJson itself raises no error for
 * a missing or null key. It tracks the keys it saw in a bitmask and uses the plain constructor
 * when all five appeared; otherwise it uses a cached reflective constructor that fills in
 * defaults. toJson writes the five keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PedidoVerificacionDetalleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PedidoVerificacionDetalle>() {
    /**
     * Positions 0-4 here are the branch numbers used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "folio", "proveedor_nombre", "recepcion_confirmada", "lineas")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "folio")

    /**
     * A boxed Boolean adapter, so an explicit JSON null decodes to null instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "recepcionConfirmada")

    private val nullableListOfPedidoVerificacionLineaAdapter:
            JsonAdapter<List<PedidoVerificacionLinea>?> =
        moshi.adapter(
            Types.newParameterizedType(
            List::class.java, PedidoVerificacionLinea::class.java), emptySet(),
            "lineas")

    @Volatile
    private var constructorRef: Constructor<PedidoVerificacionDetalle>? = null

    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("PedidoVerificacionDetalle").append(')') }

    override fun fromJson(reader: JsonReader): PedidoVerificacionDetalle {
        var id: Int? = null
        var folio: String? = null
        var proveedorNombre: String? = null
        var recepcionConfirmada: Boolean? = null
        var lineas: List<PedidoVerificacionLinea>? = null
        // Bits 0-4 start set and are cleared as id, folio, proveedor_nombre, recepcion_confirmada
        // and lineas are read; a bit still set later means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    folio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    proveedorNombre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    recepcionConfirmada = nullableBooleanAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so a null recepcion_confirmada gives
                    // null, while omitting the key gives the default false.
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    lineas = nullableListOfPedidoVerificacionLineaAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown keys and their values are skipped so parsing continues at the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the low five bits cleared, reached only when all five keys
        // appeared. For example, an object with only id and folio leaves mask0 at 0xfffffffc and
        // takes the reflective path.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PedidoVerificacionDetalle(id,
                folio,
                proveedorNombre,
                recepcionConfirmada,
                lineas)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PedidoVerificacionDetalle> =
                this.constructorRef ?:
                PedidoVerificacionDetalle::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, String::class.java,
                String::class.java, Boolean::class.javaObjectType,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Storing the constructor spares later calls the reflection lookup.
                this.constructorRef = it
            }
            // mask0 picks which of the five values the constructor replaces with defaults; the
            // final null occupies the marker parameter.
            return localConstructor.newInstance(
                id,
                folio,
                proveedorNombre,
                recepcionConfirmada,
                lineas,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws; wrap the adapter with nullSafe() to write JSON null.
     */
    override fun toJson(writer: JsonWriter, value: PedidoVerificacionDetalle?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null properties are written as JSON null or omitted along with their names, according to
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("folio")
        nullableStringAdapter.toJson(writer, value.folio)
        writer.name("proveedor_nombre")
        nullableStringAdapter.toJson(writer, value.proveedorNombre)
        writer.name("recepcion_confirmada")
        nullableBooleanAdapter.toJson(writer, value.recepcionConfirmada)
        writer.name("lineas")
        nullableListOfPedidoVerificacionLineaAdapter.toJson(writer, value.lineas)
        writer.endObject()
    }
}
