/*
 * Converts PedidoProveedor to and from a JSON object with snake_case keys, handing each value to a
 * per-type adapter taken from the Moshi instance at construction. fromJson reads fields into
 * locals and records in a bitmask which optional keys appeared. It then builds the object with the
 * plain constructor, or, when a key was absent, with Kotlin's default-arguments constructor,
 * looked up once by reflection and cached. id and numero_pedido must be present and non-null,
 * while the other nine keys may be missing or null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PedidoProveedorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PedidoProveedor>() {
    /**
     * Position in this list is the index selectName returns, so each key's position must match its
     * branch number in fromJson; names not listed yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "numero_pedido", "id_proveedor", "fecha_pedido", "fecha_entrega_esperada",
            "estado", "total_piezas", "total_costo", "notas", "nombre_proveedor", "productos")

    /**
     * The type argument picks the adapter, so this primitive Int adapter rejects a JSON null,
     * while the last argument only names the property for error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "numeroPedido")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "idProveedor")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "fechaPedido")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "totalPiezas")

    private val nullableListOfProductoPedidoLineAdapter:
            JsonAdapter<List<ProductoPedidoLine>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, ProductoPedidoLine::class.java), emptySet(), "productos")

    @Volatile
    private var constructorRef: Constructor<PedidoProveedor>? = null

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("PedidoProveedor").append(')') }

    override fun fromJson(reader: JsonReader): PedidoProveedor {
        var id: Int? = null
        var numeroPedido: String? = null
        var idProveedor: Int? = null
        var fechaPedido: String? = null
        var fechaEntregaEsperada: String? = null
        var estado: String? = null
        var totalPiezas: Double? = null
        var totalCosto: Double? = null
        var notas: String? = null
        var nombreProveedor: String? = null
        var productos: List<ProductoPedidoLine>? = null
        // Every bit starts set, meaning "use the default"; a bit is cleared once its key is read,
        // even if the value is null. Bit n matches constructor parameter n, from idProveedor at
        // bit 2 (0x4) to productos at bit 10 (0x400).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here at once, but a missing key is only caught after the
                // loop; a repeated key overwrites the earlier value.
                0 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> numeroPedido = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("numeroPedido", "numero_pedido", reader)
                2 -> {
                    idProveedor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    fechaPedido = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    fechaEntregaEsperada = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    estado = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    totalPiezas = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    totalCosto = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    notas = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    nombreProveedor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    productos = nullableListOfProductoPedidoLineAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                -1 -> {
                    // Unknown keys are consumed together with their value so the reader stays
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff803 has bits 2-10 clear and all others set, which happens only when all nine
        // optional keys were read. For example, without notas bit 8 stays set, mask0 is
        // 0xfffff903, and the reflective branch runs.
        if (mask0 == 0xfffff803.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PedidoProveedor(id ?: throw Util.missingProperty("id", "id", reader),
                numeroPedido ?: throw Util.missingProperty("numeroPedido", "numero_pedido", reader),
                idProveedor,
                fechaPedido,
                fechaEntregaEsperada,
                estado,
                totalPiezas,
                totalCosto,
                notas,
                nombreProveedor,
                productos)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PedidoProveedor> =
                this.constructorRef ?: PedidoProveedor::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                Double::class.javaObjectType, Double::class.javaObjectType, String::class.java,
                String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Only the first call that takes this branch pays for the reflection lookup.
                this.constructorRef = it
            }
            // Arguments must follow the parameter list looked up above; mask0 tells the
            // constructor which parameters get their declared defaults, and the trailing null
            // fills the marker slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                numeroPedido ?: throw Util.missingProperty("numeroPedido", "numero_pedido", reader),
                idProveedor,
                fechaPedido,
                fechaEntregaEsperada,
                estado,
                totalPiezas,
                totalCosto,
                notas,
                nombreProveedor,
                productos,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of writing JSON null; callers needing nulls wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PedidoProveedor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written; a null value is emitted as JSON null or dropped with its name,
        // depending on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("numero_pedido")
        stringAdapter.toJson(writer, value.numeroPedido)
        writer.name("id_proveedor")
        nullableIntAdapter.toJson(writer, value.idProveedor)
        writer.name("fecha_pedido")
        nullableStringAdapter.toJson(writer, value.fechaPedido)
        writer.name("fecha_entrega_esperada")
        nullableStringAdapter.toJson(writer, value.fechaEntregaEsperada)
        writer.name("estado")
        nullableStringAdapter.toJson(writer, value.estado)
        writer.name("total_piezas")
        nullableDoubleAdapter.toJson(writer, value.totalPiezas)
        writer.name("total_costo")
        nullableDoubleAdapter.toJson(writer, value.totalCosto)
        writer.name("notas")
        nullableStringAdapter.toJson(writer, value.notas)
        writer.name("nombre_proveedor")
        nullableStringAdapter.toJson(writer, value.nombreProveedor)
        writer.name("productos")
        nullableListOfProductoPedidoLineAdapter.toJson(writer, value.productos)
        writer.endObject()
    }
}
