/*
 * Converts PrepararWhatsappVentaResponse to and from JSON with Moshi. Keys are matched by index
 * against a fixed options table, and values go to a Boolean adapter or a shared nullable String
 * adapter. fromJson records in a bit mask which optional keys appeared. When all of them were
 * present it calls the primary constructor. Otherwise it calls Kotlin's default-arguments
 * constructor, looked up by reflection and cached in constructorRef, while toJson writes all eight
 * keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrepararWhatsappVentaResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrepararWhatsappVentaResponse>() {
    /**
     * The order must match the when branches in fromJson, since selectName returns the index of
     * the matched key here, or -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success",
        "wa_url",
        "mensaje",
        "ticket_url",
        "ticket_pdf_url",
        "ticket_pdf_path",
        "pdf_url_path",
        "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "success")

    /**
     * Shared by all seven optional String fields, so a JSON null value for any of them reads back
     * as a Kotlin null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "waUrl")

    /**
     * Holds the reflective constructor after the first lookup; volatile so a reference stored by
     * one thread is seen by others, and concurrent first calls may each repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PrepararWhatsappVentaResponse>? = null

    override fun fromJson(reader: JsonReader): PrepararWhatsappVentaResponse {
        var success: Boolean? = null
        var waUrl: String? = null
        var mensaje: String? = null
        var ticketUrl: String? = null
        var ticketPdfUrl: String? = null
        var ticketPdfPath: String? = null
        var pdfUrlPath: String? = null
        var message: String? = null
        // Each set bit marks an optional property not yet read; -1 starts with all 32 bits set,
        // and bit 0 (success) is never cleared because success has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and unknown keys are skipped together
            // with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for success throws here, while a missing success key
                    // is caught later by missingProperty.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    waUrl = nullableStringAdapter.fromJson(reader)
                    // Clearing the bit marks the key as present even when its value is null, so
                    // the constructor keeps that value instead of applying the default.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    mensaje = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    ticketUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    ticketPdfUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    ticketPdfPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    pdfUrlPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff01 means bits 1 to 7 are all cleared, so every optional key appeared; for
        // {"success":true,"wa_url":"x"}, mask0 ends as 0xfffffffd and takes the reflective branch
        // with bits 2 to 7 still set.
        if (mask0 == 0xffffff01.toInt()) {
            return PrepararWhatsappVentaResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                waUrl = waUrl,
                mensaje = mensaje,
                ticketUrl = ticketUrl,
                ticketPdfUrl = ticketPdfUrl,
                ticketPdfPath = ticketPdfPath,
                pdfUrlPath = pdfUrlPath,
                message = message)
        } else {
            // This constructor takes the eight values, the mask and a marker, and a set mask bit
            // makes it use the declared default for that parameter instead of the passed value.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: PrepararWhatsappVentaResponse::class.java.getDeclaredConstructor(Boolean::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The trailing null fills the marker parameter, and success is checked first so that a
            // missing key throws missingProperty rather than a reflection error on the primitive
            // boolean.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                waUrl,
                mensaje,
                ticketUrl,
                ticketPdfUrl,
                ticketPdfPath,
                pdfUrlPath,
                message,
                mask0,
                null,
            )
        }
    }

    /**
     * Emits the eight keys in the same order as options, and a null response throws instead of
     * being written, so callers that need null must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PrepararWhatsappVentaResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("wa_url")
        nullableStringAdapter.toJson(writer, value_.waUrl)
        writer.name("mensaje")
        nullableStringAdapter.toJson(writer, value_.mensaje)
        writer.name("ticket_url")
        nullableStringAdapter.toJson(writer, value_.ticketUrl)
        writer.name("ticket_pdf_url")
        nullableStringAdapter.toJson(writer, value_.ticketPdfUrl)
        writer.name("ticket_pdf_path")
        nullableStringAdapter.toJson(writer, value_.ticketPdfPath)
        writer.name("pdf_url_path")
        nullableStringAdapter.toJson(writer, value_.pdfUrlPath)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * The capacity 51 is the exact length of the result: 21 characters for the prefix, 29 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("PrepararWhatsappVentaResponse").append(')')
    }
}
