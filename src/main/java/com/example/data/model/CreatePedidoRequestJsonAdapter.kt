/*
 * Reads and writes CreatePedidoRequest as a JSON object, handing each field's value to a Moshi
 * adapter obtained once in the constructor. fromJson matches keys by their position in options and
 * records in a bitmask which defaulted fields were seen. It then calls either the ordinary
 * constructor or, when a default must apply, the Kotlin default-arguments constructor found by
 * reflection and cached in constructorRef. toJson always writes all five keys in declaration
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adaptador de Moshi para [CreatePedidoRequest].
 */
class CreatePedidoRequestJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<CreatePedidoRequest>() {
    /**
     * Key order fixes the indices selectName returns, from 0 for numero_pedido to 4 for notas, and
     * the when branches in fromJson depend on that order.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "numero_pedido", "id_proveedor", "productos", "fecha_entrega", "notas"
    )

    /**
     * Shared by numero_pedido and notas for both reading and writing; a JSON null reads as null,
     * which fromJson turns into an unexpectedNull error.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "numeroPedido")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "idProveedor")
    private val listOfPedidoProductoLineRequestAdapter = moshi.adapter<List<PedidoProductoLineRequest>>(
        Types.newParameterizedType(List::class.java, PedidoProductoLineRequest::class.java),
        emptySet(),
        "productos"
    )
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "fechaEntrega")

    /**
     * Looked up lazily on the first input that needs a default; concurrent first calls may each
     * look it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CreatePedidoRequest>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): CreatePedidoRequest {
        var numeroPedido: String? = null
        var idProveedor: Int? = null
        var productos: List<PedidoProductoLineRequest>? = null
        var fechaEntrega: String? = null
        var notas: String? = null
        // Starts with every bit set; bit n stands for constructor parameter n, and a set bit means
        // "use the default".
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key holding JSON null fails here, while an absent key is only reported
                // after the loop as missingProperty; a repeated key overwrites the earlier value.
                0 -> numeroPedido = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numeroPedido", "numero_pedido", reader)
                1 -> idProveedor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idProveedor", "id_proveedor", reader)
                2 -> productos = listOfPedidoProductoLineRequestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productos", "productos", reader)
                3 -> {
                    fechaEntrega = nullableStringAdapter.fromJson(reader)
                    // Clears bit 3 even for an explicit null, so a present null is passed as read
                    // rather than defaulted.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    notas = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notas", "notas", reader)
                    // Clears bit 4, notas's position, once a non-null string has been read.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // cause an error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffffe7 is -1 with bits 3 and 4 cleared, meaning both fecha_entrega and notas were
        // read; no default is needed, and notas!! cannot fail because a null notas already threw.
        if (mask0 == 0xffffffe7.toInt()) {
            return CreatePedidoRequest(
                numeroPedido = numeroPedido ?: throw Util.missingProperty("numeroPedido", "numero_pedido", reader),
                idProveedor = idProveedor ?: throw Util.missingProperty("idProveedor", "id_proveedor", reader),
                productos = productos ?: throw Util.missingProperty("productos", "productos", reader),
                fechaEntrega = fechaEntrega,
                notas = notas!!
            )
        }

        // Otherwise the constructor taking the five properties plus the mask and a marker is used,
        // and it applies the default for each set bit. Example: with only the three required keys,
        // mask0 stays -1, so fechaEntrega becomes null and notas becomes "" even though null is
        // passed for both.
        val localConstructor = constructorRef ?: CreatePedidoRequest::class.java.getDeclaredConstructor(
            String::class.java, Int::class.java, List::class.java, String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Required fields are checked before the reflective call; the trailing null fills the
        // marker parameter.
        return localConstructor.newInstance(
            numeroPedido ?: throw Util.missingProperty("numeroPedido", "numero_pedido", reader),
            idProveedor ?: throw Util.missingProperty("idProveedor", "id_proveedor", reader),
            productos ?: throw Util.missingProperty("productos", "productos", reader),
            fechaEntrega, notas, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreatePedidoRequest?) {
        // Accepts only non-null values; callers that must write null need the adapter wrapped with
        // nullSafe.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("numero_pedido")
        stringAdapter.toJson(writer, value_.numeroPedido)
        writer.name("id_proveedor")
        intAdapter.toJson(writer, value_.idProveedor)
        writer.name("productos")
        listOfPedidoProductoLineRequestAdapter.toJson(writer, value_.productos)
        writer.name("fecha_entrega")
        // A null fechaEntrega is written as a JSON null, so whether the key appears depends on the
        // writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.fechaEntrega)
        writer.name("notas")
        stringAdapter.toJson(writer, value_.notas)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CreatePedidoRequest)"
}
