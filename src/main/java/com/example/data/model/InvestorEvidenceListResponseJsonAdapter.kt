/*
 * Converts InvestorEvidenceListResponse to and from JSON; success is required and the other three
 * keys are optional. fromJson decodes each key through its own delegate adapter and rejects a
 * success that is null or absent. It also tracks in mask0 which optional keys appeared, and when
 * one is missing it builds the object through the cached synthetic constructor so the data class
 * defaults apply. Items in evidencias are decoded by whatever adapter the Moshi instance supplies
 * for InvestorEvidenceItem. toJson writes all four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [InvestorEvidenceListResponse] (nullable list / pendientes / message).
 */
class InvestorEvidenceListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvestorEvidenceListResponse>() {

    /**
     * This holds the reflective constructor, looked up on the first call that finds an optional
     * key absent.
     */
    @Volatile
    private var constructorRef: Constructor<InvestorEvidenceListResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "success",
        "evidencias",
        "pendientes",
        "message"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")

    private val listEvidenciasAdapter: JsonAdapter<List<InvestorEvidenceItem>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, InvestorEvidenceItem::class.java),
            emptySet(),
            "evidencias"
        )

    private val intNullableAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "pendientes")

    private val stringNullableAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String = "GeneratedJsonAdapter(InvestorEvidenceListResponse)"

    override fun fromJson(reader: JsonReader): InvestorEvidenceListResponse {
        var success: Boolean? = null
        var evidencias: List<InvestorEvidenceItem>? = null
        var pendientes: Int? = null
        var message: String? = null
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // success is left out of mask0 because it has no default. A null result is turned
                // into an exception that names the key.
                0 -> success = booleanAdapter.fromJson(reader)
                    ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                        "success", "success", reader
                    )
                1 -> {
                    evidencias = listEvidenciasAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so evidencias stays null rather than
                    // taking its default.
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    pendientes = intNullableAdapter.fromJson(reader)
                    // A JSON null here is passed on as null, whereas an absent key yields the
                    // default 0.
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    message = stringNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All optional fields were present: no constructor defaults are needed.
        if (mask0 == -15) {
            // mask0 equals -1 & ~0xE = -15 when bits 1 to 3 are cleared; bit 0 is never touched
            // and stays set. success is still checked here because the mask says nothing about it.
            val successVal = success ?: throw com.squareup.moshi.internal.Util.missingProperty(
                "success", "success", reader
            )

            return InvestorEvidenceListResponse(
                success = successVal,
                evidencias = evidencias,
                pendientes = pendientes,
                message = message
            )
        }

        // Missing fields fall back to the constructor defaults via the synthetic constructor.
        val localConstructor: Constructor<InvestorEvidenceListResponse> = this.constructorRef
            ?: InvestorEvidenceListResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // For example, a body with only success and message gives mask0 = -1 & ~0x8 = -9, so
        // evidencias defaults to null and pendientes to 0. A missing success throws before the
        // constructor runs on this path too.
        return localConstructor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            evidencias,
            pendientes,
            message,
            mask0,
            null
        )
    }

    /**
     * Like the item adapter, this throws for a null response and always writes all four keys.
     */
    override fun toJson(writer: JsonWriter, value_: InvestorEvidenceListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val item = value_
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, item.success)
        writer.name("evidencias")
        listEvidenciasAdapter.toJson(writer, item.evidencias)
        writer.name("pendientes")
        intNullableAdapter.toJson(writer, item.pendientes)
        writer.name("message")
        stringNullableAdapter.toJson(writer, item.message)
        writer.endObject()
    }
}
