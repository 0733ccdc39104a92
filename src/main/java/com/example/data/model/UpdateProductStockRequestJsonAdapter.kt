/*
 * Converts UpdateProductStockRequest to and from a JSON object with the keys cantidad_inicial,
 * stock_minimo and ubicacion. It uses one Moshi-supplied Double adapter for both numbers and a
 * String adapter for the location. fromJson gathers each field into a nullable local while walking
 * the object, and only builds the request once the object is closed. toJson writes the three keys
 * in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateProductStockRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdateProductStockRequest>() {
  /**
   * The order of these names fixes the indices returned by selectName: 0 is cantidad_inicial, 1 is
   * stock_minimo, 2 is ubicacion, and -1 is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cantidad_inicial",
      "stock_minimo", "ubicacion")

  /**
   * Shared by both numeric fields, cantidadInicial and stockMinimo.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "cantidadInicial")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ubicacion")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("UpdateProductStockRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): UpdateProductStockRequest {
    // The locals start null so a missing key can be told apart from a read value; if a key appears
    // twice, the last value wins.
    var cantidadInicial: Double? = null
    var stockMinimo: Double? = null
    var ubicacion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             // cantidadInicial was declared non-nullable, so fail on null.
             cantidadInicial = doubleAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("cantidadInicial", "cantidad_inicial", reader)
        }
        1 -> {
             // stockMinimo was declared non-nullable, so fail on null.
             stockMinimo = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stockMinimo",
                 "stock_minimo", reader)
        }
        2 -> {
             // ubicacion was declared non-nullable, so fail on null.
             ubicacion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ubicacion",
                 "ubicacion", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null, which raises missingProperty here. For
    // example, {"stock_minimo":2,"ubicacion":"A"} fails on cantidadInicial.
    return UpdateProductStockRequest(
        cantidadInicial = cantidadInicial ?: throw Util.missingProperty("cantidadInicial",
            "cantidad_inicial", reader),
        stockMinimo = stockMinimo ?: throw Util.missingProperty("stockMinimo", "stock_minimo",
            reader),
        ubicacion = ubicacion ?: throw Util.missingProperty("ubicacion", "ubicacion", reader)
    )
  }

  /**
   * A null value is rejected outright rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: UpdateProductStockRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cantidad_inicial")
    doubleAdapter.toJson(writer, value.cantidadInicial)
    writer.name("stock_minimo")
    doubleAdapter.toJson(writer, value.stockMinimo)
    writer.name("ubicacion")
    stringAdapter.toJson(writer, value.ubicacion)
    writer.endObject()
  }
}
