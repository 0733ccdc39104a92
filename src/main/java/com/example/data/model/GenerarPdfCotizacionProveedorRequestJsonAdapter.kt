/*
 * Converts GenerarPdfCotizacionProveedorRequest to and from a JSON object with keys
 * proveedores_ids and productos, passing each value to a list adapter obtained from Moshi at
 * construction. Reading fails if either key is absent or null, and unknown keys are skipped.
 * Writing emits both keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * @see GenerarPdfCotizacionProveedorRequest
 */
public class GenerarPdfCotizacionProveedorRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenerarPdfCotizacionProveedorRequest>() {
  /**
   * Index order matches the when branches in fromJson: 0 is proveedores_ids, 1 is productos, and
   * selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("proveedores_ids", "productos")

  /**
   * The boxed Int type is used because a List cannot hold the primitive, and the last argument
   * names the property in error messages.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "proveedoresIds")

  private val listOfCotizacionProveedorProductoLineAdapter:
      JsonAdapter<List<CotizacionProveedorProductoLine>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CotizacionProveedorProductoLine::class.java), emptySet(), "productos")

  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("GenerarPdfCotizacionProveedorRequest")
      append(')') }

  public override fun fromJson(reader: JsonReader): GenerarPdfCotizacionProveedorRequest {
    var proveedoresIds: List<Int>? = null
    var productos: List<CotizacionProveedorProductoLine>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a null value fails here at once, before the missing-property
        // check below is reached.
        0 -> proveedoresIds = listOfIntAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("proveedoresIds", "proveedores_ids", reader)
        1 -> productos = listOfCotizacionProveedorProductoLineAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("productos", "productos", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, nested or not, must be consumed so the reader ends
          // up positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key never seen leaves its local null, and that is reported here as a missing property
    // naming both the Kotlin and JSON names.
    return GenerarPdfCotizacionProveedorRequest(
        proveedoresIds = proveedoresIds ?: throw Util.missingProperty("proveedoresIds",
            "proveedores_ids", reader),
        productos = productos ?: throw Util.missingProperty("productos", "productos", reader)
    )
  }

  /**
   * Null requests are rejected, so callers that want null output must wrap this adapter with
   * nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: GenerarPdfCotizacionProveedorRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("proveedores_ids")
    listOfIntAdapter.toJson(writer, value_.proveedoresIds)
    writer.name("productos")
    listOfCotizacionProveedorProductoLineAdapter.toJson(writer, value_.productos)
    writer.endObject()
  }
}
