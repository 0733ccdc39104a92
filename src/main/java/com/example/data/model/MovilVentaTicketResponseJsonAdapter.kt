/*
 * Converts MovilVentaTicketResponse to and from JSON with Moshi, mapping the snake_case keys in
 * options onto the class's properties. fromJson reads keys in any order through selectName and
 * keeps each value in a local. It records in the bit mask mask0 which optional keys were seen,
 * then builds the object with the plain constructor or, when some keys were absent, with Kotlin's
 * synthetic defaults constructor, found by reflection and cached in constructorRef. toJson writes
 * every property back under the same keys, using delegate adapters fetched once from the Moshi
 * instance at construction.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("FINAL_UPPER_BOUND", "DUPLICATE_LABEL_IN_WHEN", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "UNCHECKED_CAST")
public class MovilVentaTicketResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MovilVentaTicketResponse>() {
    /**
     * Each name's position is the index that selectName returns and that the when branches in
     * fromJson match on, so reordering or inserting a key means renumbering those branches and
     * their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "venta_id", "ticket_html",
            "ticket_url_path", "ticket_pdf", "ticket_pdf_path", "whatsapp", "nombre_cliente", "total",
            "metodo_pago", "fecha", "usuario", "lineas", "message")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "success")

    /**
     * The boxed Double class is requested so that a JSON null for total reads back as null instead
     * of failing.
     */
    private val doubleNullableAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "total")

    private val intNullableAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "ventaId")

    /**
     * Built as List<MovilVentaTicketLinea> so each element is decoded by whatever adapter Moshi
     * holds for MovilVentaTicketLinea.
     */
    private val nullableListOfMovilVentaTicketLineaAdapter:
            JsonAdapter<List<MovilVentaTicketLinea>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MovilVentaTicketLinea::class.java),
            emptySet(), "lineas")

    /**
     * One adapter serves all ten String? properties, in both fromJson and toJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "ticketHtml")

    @Volatile
    private var constructorRef: Constructor<MovilVentaTicketResponse>? = null

    /**
     * 46 only presizes the StringBuilder; the resulting text does not depend on it.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("MovilVentaTicketResponse").append(')')
    }

    /**
     * A repeated key overwrites the earlier value, and a key given as JSON null still counts as
     * present and clears its mask bit.
     */
    public override fun fromJson(reader: JsonReader): MovilVentaTicketResponse {
        var success: Boolean? = null
        var ventaId: Int? = null
        var ticketHtml: String? = null
        var ticketUrlPath: String? = null
        var ticketPdf: String? = null
        var ticketPdfPath: String? = null
        var whatsapp: String? = null
        var nullableStringNombrecliente: String? = null
        var total: Double? = null
        var metodoPago: String? = null
        var fecha: String? = null
        var usuario: String? = null
        var lineas: List<MovilVentaTicketLinea>? = null
        var message: String? = null
        // Starts with every bit set. Each optional key read clears its own bit, from ventaId at
        // bit 1 to message at bit 13, while bit 0, for success, is never cleared; a bit still set
        // later tells the defaults constructor to use that property's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for the required success key is rejected here; a missing key is
                    // caught only after the loop.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    ventaId = intNullableAdapter.fromJson(reader)
                    // 0xfffffffd has only bit 1 clear, marking ventaId as supplied; the following
                    // branches clear bits 2 to 13 the same way.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    ticketHtml = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    ticketUrlPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    ticketPdf = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    ticketPdfPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    whatsapp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    nullableStringNombrecliente = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    total = doubleNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    metodoPago = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    fecha = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    usuario = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    lineas = nullableListOfMovilVentaTicketLineaAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffc001 keeps bits 0 and 14 to 31 set with bits 1 to 13 clear, which happens only
        // when all thirteen optional keys appeared, so no default is needed. Example: a body
        // holding just success and total leaves mask0 at 0xfffffeff and takes the reflective
        // branch.
        if (mask0 == 0xffffc001.toInt()) {
            return MovilVentaTicketResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                ventaId = ventaId,
                ticketHtml = ticketHtml,
                ticketUrlPath = ticketUrlPath,
                ticketPdf = ticketPdf,
                ticketPdfPath = ticketPdfPath,
                whatsapp = whatsapp,
                nombreCliente = nullableStringNombrecliente,
                total = total,
                metodoPago = metodoPago,
                fecha = fecha,
                usuario = usuario,
                lineas = lineas,
                message = message
            )
        } else {
            // The parameter types must follow the data class's property order and end with the Int
            // mask and the marker type, matching the signature Kotlin generates for a constructor
            // with default values.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MovilVentaTicketResponse> =
                this.constructorRef ?: MovilVentaTicketResponse::class.java.getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, Double::class.javaObjectType, String::class.java, String::class.java,
                        String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passing mask0 gives every property whose key was absent its declared default, which
            // is null for each of them here.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                ventaId,
                ticketHtml,
                ticketUrlPath,
                ticketPdf,
                ticketPdfPath,
                whatsapp,
                nullableStringNombrecliente,
                total,
                metodoPago,
                fecha,
                usuario,
                lineas,
                message,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes all fourteen keys in the order of options; whether a null property appears as null or
     * is dropped follows the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: MovilVentaTicketResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("venta_id")
        intNullableAdapter.toJson(writer, value_.ventaId)
        writer.name("ticket_html")
        nullableStringAdapter.toJson(writer, value_.ticketHtml)
        writer.name("ticket_url_path")
        nullableStringAdapter.toJson(writer, value_.ticketUrlPath)
        writer.name("ticket_pdf")
        nullableStringAdapter.toJson(writer, value_.ticketPdf)
        writer.name("ticket_pdf_path")
        nullableStringAdapter.toJson(writer, value_.ticketPdfPath)
        writer.name("whatsapp")
        nullableStringAdapter.toJson(writer, value_.whatsapp)
        writer.name("nombre_cliente")
        nullableStringAdapter.toJson(writer, value_.nombreCliente)
        writer.name("total")
        doubleNullableAdapter.toJson(writer, value_.total)
        writer.name("metodo_pago")
        nullableStringAdapter.toJson(writer, value_.metodoPago)
        writer.name("fecha")
        nullableStringAdapter.toJson(writer, value_.fecha)
        writer.name("usuario")
        nullableStringAdapter.toJson(writer, value_.usuario)
        writer.name("lineas")
        nullableListOfMovilVentaTicketLineaAdapter.toJson(writer, value_.lineas)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
