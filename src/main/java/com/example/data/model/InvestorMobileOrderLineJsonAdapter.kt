/*
 * Converts InvestorMobileOrderLine to and from JSON, where id, codigo and nombre are optional and
 * cantidad is a required number. fromJson reads keys in any order, tracks the optional ones in
 * mask0 and fails if cantidad is absent or null. It then calls the plain constructor when all
 * three optional keys arrived, and otherwise a cached reflective constructor that supplies their
 * null defaults. toJson writes all four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorMobileOrderLineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvestorMobileOrderLine>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "codigo", "nombre",
      "cantidad")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "codigo")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "cantidad")

  @Volatile
  private var constructorRef: Constructor<InvestorMobileOrderLine>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("InvestorMobileOrderLine").append(')') }

  override fun fromJson(reader: JsonReader): InvestorMobileOrderLine {
    var id: Int? = null
    var codigo: String? = null
    var nombre: String? = null
    var cantidad: Double? = null
    // Only bits 0 to 2 are used; cantidad has no default, so it gets no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          id = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          codigo = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          nombre = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        // cantidad clears no mask bit: a null read is reported as an unexpected null, and its
        // absence is caught only after the loop.
        3 -> cantidad = this.doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cantidad", "cantidad", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0, 1 and 2 were cleared, so id, codigo and nombre were all present.
    // Example: a body with only codigo and cantidad leaves mask0 at 0xfffffffd and takes the
    // reflective path, where id and nombre default to null.
    if (mask0 == 0xfffffff8.toInt()) {
      return InvestorMobileOrderLine(
        id = id,
        codigo = codigo,
        nombre = nombre,
        cantidad = cantidad ?: throw Util.missingProperty("cantidad", "cantidad", reader)
      )
    }
    else {
      // The primitive double and int in this signature must match the synthetic defaults
      // constructor of the data class, or getDeclaredConstructor throws NoSuchMethodException.
      val localConstructor: Constructor<InvestorMobileOrderLine> =
          this.constructorRef ?: InvestorMobileOrderLine::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, String::class.java, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
        id,
        codigo,
        nombre,
        cantidad ?: throw Util.missingProperty("cantidad", "cantidad", reader),
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InvestorMobileOrderLine?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.nullableIntAdapter.toJson(writer, value_.id)
    writer.name("codigo")
    this.nullableStringAdapter.toJson(writer, value_.codigo)
    writer.name("nombre")
    this.nullableStringAdapter.toJson(writer, value_.nombre)
    writer.name("cantidad")
    this.doubleAdapter.toJson(writer, value_.cantidad)
    writer.endObject()
  }
}
