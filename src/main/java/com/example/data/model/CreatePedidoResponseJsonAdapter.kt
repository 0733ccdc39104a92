/*
 * Reads and writes CreatePedidoResponse as JSON through per-field Moshi adapters. fromJson
 * requires success and tracks in a bitmask whether pedido_id and message appeared. It calls the
 * plain constructor when both optional keys were seen and a cached default-arguments constructor
 * otherwise. toJson emits all three keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adaptador de Moshi para [CreatePedidoResponse], con soporte de campos nulos.
 */
class CreatePedidoResponseJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<CreatePedidoResponse>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "success", "pedido_id", "message"
    )

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "success")
    /**
     * javaObjectType requests the boxed Integer adapter, which reads a JSON null as null instead
     * of rejecting it as the primitive int adapter does.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "pedidoId")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<CreatePedidoResponse>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): CreatePedidoResponse {
        var success: Boolean? = null
        var pedidoId: Int? = null
        var message: String? = null
        // Bit 1 tracks pedido_id and bit 2 tracks message; bit 0 for success is never cleared,
        // because success has no default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing success is reported only after the loop; a repeated key keeps its last
                // value.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                1 -> {
                    pedidoId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffffff9 means bits 1 and 2 are cleared, so both optional keys were present, possibly
        // as null, and their read values are passed directly.
        if (mask0 == 0xfffffff9.toInt()) {
            return CreatePedidoResponse(
                success ?: throw Util.missingProperty("success", "success", reader),
                pedidoId, message
            )
        }

        // Example: {"success":true} leaves mask0 at -1, so this constructor runs and gives
        // pedidoId and message their null defaults.
        val localConstructor = constructorRef ?: CreatePedidoResponse::class.java.getDeclaredConstructor(
            Boolean::class.java, Int::class.javaObjectType, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return localConstructor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            pedidoId, message, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreatePedidoResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("pedido_id")
        // A null pedidoId is written as JSON null, and the writer's serializeNulls setting decides
        // whether the key is kept.
        nullableIntAdapter.toJson(writer, value_.pedidoId)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CreatePedidoResponse)"
}
