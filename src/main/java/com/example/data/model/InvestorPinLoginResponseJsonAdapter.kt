/*
 * Converts InvestorPinLoginResponse to and from JSON objects keyed success, inversor and message,
 * using value adapters taken from the Moshi instance at construction. fromJson accepts the keys in
 * any order and records which optional keys appeared in a bit mask. When both appeared it calls
 * the primary constructor directly; otherwise it uses a default-argument constructor that it looks
 * up by reflection and caches in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [InvestorPinLoginResponse].
 */
class InvestorPinLoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InvestorPinLoginResponse>() {

    /**
     * Position in this list is the index selectName returns, so the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "inversor", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "success")
    private val nullableInversorAdapter: JsonAdapter<Inversor?> =
        moshi.adapter(Inversor::class.java, emptySet(), "inversor")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Looked up once, on the first parse that lacks an optional key; volatile so a constructor
     * cached on one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<InvestorPinLoginResponse>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter")
        append('(')
        append("InvestorPinLoginResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): InvestorPinLoginResponse {
        var success: Boolean? = null
        var inversor: Inversor? = null
        var message: String? = null
        // Starts with every bit set; clearing bit 1 or 2 marks inversor or message as read, and a
        // bit left set tells the default-argument constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = booleanAdapter.fromJson(reader)
                    // success is required and has no default, so a null result from its adapter is
                    // rejected here with an error naming the field.
                    if (success == null) throw Util.unexpectedNull("success", "success", reader)
                }
                1 -> {
                    inversor = nullableInversorAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body with only success and inversor leaves mask at 0xFFFFFFFD, so this check
        // fails and the reflective path fills message with its default null.
        if (mask == 0xFFFFFFF9.toInt()) { // inversor and message both present, no defaults needed
            return InvestorPinLoginResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                inversor = inversor,
                message = message
            )
        }
        val ctor = constructorRef ?: InvestorPinLoginResponse::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Inversor::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The trailing null fills the marker parameter; a missing success key still throws before
        // the constructor runs.
        return ctor.newInstance(
            success ?: throw Util.missingProperty("success", "success", reader),
            inversor,
            message,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: InvestorPinLoginResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("inversor")
        nullableInversorAdapter.toJson(writer, value.inversor)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
