/*
 * Converts between InvestorPinLoginRequest and a JSON object with the keys id_inversor and pin.
 * Both properties are required and have no defaults, so this adapter uses no mask and no
 * reflective constructor. fromJson fails on an explicit null while it reads, and on a missing key
 * after the object ends.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InvestorPinLoginRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvestorPinLoginRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id_inversor", "pin")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "idInversor")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pin")

  override fun toString(): String = "GeneratedJsonAdapter(InvestorPinLoginRequest)"

  override fun fromJson(reader: JsonReader): InvestorPinLoginRequest {
    var idInversor: Int? = null
    var pin: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          idInversor = intAdapter.fromJson(reader)
          // A key present with a JSON null is rejected here, naming both the property and the JSON
          // key, before the missing-key check runs.
          if (idInversor == null) {
            throw Util.unexpectedNull("idInversor", "id_inversor", reader)
          }
        }
        1 -> {
          pin = stringAdapter.fromJson(reader)
          if (pin == null) {
            throw Util.unexpectedNull("pin", "pin", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well as the name, so the reader moves on to the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local variable null, so the elvis throws
    // missingProperty for it. For example, {"pin":"x"} alone fails here on idInversor. When both
    // keys are present, their order in the body does not matter.
    return InvestorPinLoginRequest(
        idInversor = idInversor ?: throw Util.missingProperty("idInversor", "id_inversor", reader),
        pin = pin ?: throw Util.missingProperty("pin", "pin", reader)
    )
  }

  /**
   * A null request throws; otherwise id_inversor and then pin are written.
   */
  override fun toJson(writer: JsonWriter, value: InvestorPinLoginRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id_inversor")
    intAdapter.toJson(writer, value.idInversor)
    writer.name("pin")
    stringAdapter.toJson(writer, value.pin)
    writer.endObject()
  }
}
