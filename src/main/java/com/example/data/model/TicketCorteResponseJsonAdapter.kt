/*
 * Converts TicketCorteResponse to and from JSON with Moshi, delegating the nested ticket and the
 * tickets list to adapters resolved from the given Moshi. Unlike the optional fields, success is
 * required: fromJson throws if it is null or absent, and only the other three keys take part in
 * the bitmask. The mask chooses between the direct constructor and a cached reflective one that
 * applies defaults for whichever optional keys were missing.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketCorteResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TicketCorteResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message",
      "ticket", "tickets")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val nullableTicketCorteDetalleAdapter: JsonAdapter<TicketCorteDetalle?> =
      moshi.adapter(TicketCorteDetalle::class.java, emptySet(), "ticket")

  private val nullableListOfTicketCorteResumenAdapter: JsonAdapter<List<TicketCorteResumen>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TicketCorteResumen::class.java),
      emptySet(), "tickets")

  @Volatile
  private var constructorRef: Constructor<TicketCorteResponse>? = null

  /**
   * The capacity of 41 equals the length of GeneratedJsonAdapter(TicketCorteResponse).
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TicketCorteResponse").append(')') }

  override fun fromJson(reader: JsonReader): TicketCorteResponse {
    var success: Boolean? = null
    var message: String? = null
    var ticket: TicketCorteDetalle? = null
    var tickets: List<TicketCorteResumen>? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // success leaves the mask alone because it has no default to fall back on. A JSON null
          // here throws at once through unexpectedNull instead of waiting for the constructor.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          ticket = nullableTicketCorteDetalleAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          tickets = nullableListOfTicketCorteResumenAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bit 0 is never cleared, so 0xfffffff1 means message, ticket and tickets were all present. If
    // any of them is missing, the reflective path below fills in its default.
    if (mask == 0xfffffff1.toInt()) {
      return TicketCorteResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        message = message,
        ticket = ticket,
        tickets = tickets
      )
    } else {
      val localConstructor: Constructor<TicketCorteResponse> = constructorRef ?:
          TicketCorteResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, TicketCorteDetalle::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it }
      // Both branches throw missingProperty if the success key never appeared, so an object
      // without it cannot be built.
      return localConstructor.newInstance(success ?: throw Util.missingProperty("success", "success",
          reader), message, ticket, tickets, mask, null)
    }
  }

  /**
   * Whether null message, ticket or tickets values actually appear in the output depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: TicketCorteResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("ticket")
    nullableTicketCorteDetalleAdapter.toJson(writer, value_.ticket)
    writer.name("tickets")
    nullableListOfTicketCorteResumenAdapter.toJson(writer, value_.tickets)
    writer.endObject()
  }
}
