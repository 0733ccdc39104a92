/*
 * Reads and writes RhopoDeclaracionRequest as a JSON object with the optional keys monto and notas
 * through Moshi. fromJson matches each key against options, decodes it with the matching delegate
 * adapter and records in mask0 which keys it saw; toJson writes both keys back in order. The
 * Kotlin default-argument constructor is looked up by reflection only when a key was missing, and
 * is then kept in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RhopoDeclaracionRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RhopoDeclaracionRequest>() {
  /**
   * selectName returns the position of a key in this list, so this order fixes the when branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("monto", "notas")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "monto")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "notas")

  /**
   * Filled lazily on the first read with a missing key; if two threads race, the lookup is only
   * repeated.
   */
  @Volatile
  private var constructorRef: Constructor<RhopoDeclaracionRequest>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RhopoDeclaracionRequest").append(')') }

  override fun fromJson(reader: JsonReader): RhopoDeclaracionRequest {
    var monto: Double? = null
    var notas: String? = null
    // Every bit starts set and reading a key clears its bit (monto bit 0, notas bit 1), so the
    // bits still set mark parameters left to their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          monto = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          notas = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both keys clears bits 0 and 1 and gives 0xfffffffc, so the plain constructor is
    // used; with only monto read, mask0 is 0xfffffffe and the reflective path fills notas from its
    // default.
    if (mask0 == 0xfffffffc.toInt()) {
      return RhopoDeclaracionRequest(
        monto = monto,
        notas = notas
      )
    } else {
      val localConstructor: Constructor<RhopoDeclaracionRequest> = this.constructorRef ?:
          RhopoDeclaracionRequest::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          monto,
          notas,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RhopoDeclaracionRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("monto")
    nullableDoubleAdapter.toJson(writer, value_.monto)
    writer.name("notas")
    nullableStringAdapter.toJson(writer, value_.notas)
    writer.endObject()
  }
}
