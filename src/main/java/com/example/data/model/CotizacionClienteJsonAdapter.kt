package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CotizacionClienteJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CotizacionCliente>() {
  /**
   * Indices 0–11 here must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "numero_cotizacion",
      "cliente", "direccion", "telefono", "empresa", "productos", "subtotal", "impuestos", "total",
      "fecha", "estado")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "numeroCotizacion")

  private val nullableListOfCotizacionProductoAdapter:
      JsonAdapter<List<CotizacionProducto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CotizacionProducto::class.java),
      emptySet(), "productos")

  /**
   * javaObjectType gives the boxed Double type, so JSON null can be held as a Double? value.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "subtotal")

  @Volatile
  private var constructorRef: Constructor<CotizacionCliente>? = null

  /**
   * 39 = 21 for "GeneratedJsonAdapter(" + 17 for "CotizacionCliente" + 1 for ')'.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CotizacionCliente").append(')') }

  override fun fromJson(reader: JsonReader): CotizacionCliente {
    var id: Int? = null
    var numeroCotizacion: String? = null
    var cliente: String? = null
    var direccion: String? = null
    var telefono: String? = null
    var empresa: String? = null
    var productos: List<CotizacionProducto>? = null
    var subtotal: Double? = null
    var impuestos: Double? = null
    var total: Double? = null
    var fecha: String? = null
    var estado: String? = null
    // Starts with every bit set. Each key read clears bit n for parameter n, and bit 0 (id) is
    // never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned on the next name.
          reader.skipValue()
        }
        0 -> {
          // id was declared non-null so we can expect it can't be null.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
        }
        1 -> {
          // numero_cotizacion was declared nullable so we can accept nulls.
          numeroCotizacion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // cliente was declared nullable so we can accept nulls.
          cliente = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // direccion was declared nullable so we can accept nulls.
          direccion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // telefono was declared nullable so we can accept nulls.
          telefono = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // empresa was declared nullable so we can accept nulls.
          empresa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // productos was declared nullable so we can accept nulls.
          productos = nullableListOfCotizacionProductoAdapter.fromJson(reader)
          // An explicit "productos": null clears the bit and keeps null. Only an absent key yields
          // emptyList().
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // subtotal was declared nullable so we can accept nulls.
          subtotal = nullableDoubleAdapter.fromJson(reader)
          // The same rule applies to subtotal, impuestos and total: null when sent as null, 0.0
          // only when absent.
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // impuestos was declared nullable so we can accept nulls.
          impuestos = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // total was declared nullable so we can accept nulls.
          total = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // fecha was declared nullable so we can accept nulls.
          fecha = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // estado was declared nullable so we can accept nulls.
          estado = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
      }
    }
    // Required-property checks run only after the whole object is consumed, so a missing id is
    // reported at the end of the object.
    reader.endObject()
    // 0xfffff001 means bits 1–11 are cleared, so every defaulted key was present. For example,
    // JSON without "total" leaves bit 9 set, giving 0xfffff201, and the else branch fills in total
    // = 0.0.
    if (mask0 == 0xfffff001.toInt()) {
      // All parameters with defaults are aligned, we can call the constructor directly and
      // don't need to use the defaults marker.
      @Suppress("UNCHECKED_CAST")
      return CotizacionCliente(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        numeroCotizacion = numeroCotizacion,
        cliente = cliente,
        direccion = direccion,
        telefono = telefono,
        empresa = empresa,
        productos = productos,
        subtotal = subtotal,
        impuestos = impuestos,
        total = total,
        fecha = fecha,
        estado = estado
      )
    } else {
      // The parameter types must match the defaults constructor exactly: the boxed Double for
      // Double?, then the int mask, then the marker. A mismatch makes getDeclaredConstructor throw
      // NoSuchMethodException.
      val localConstructor = this.constructorRef ?:
          CotizacionCliente::class.java.getDeclaredConstructor(Int::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, List::class.java, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, String::class.java,
          String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Values for absent keys are still passed here but are replaced by their defaults because
      // their mask bits are set.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          numeroCotizacion,
          cliente,
          direccion,
          telefono,
          empresa,
          productos,
          subtotal,
          impuestos,
          total,
          fecha,
          estado,
          mask0,
          null
      )
    }
  }

  /**
   * Every key is written, including nulls. Whether a null is emitted or dropped depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: CotizacionCliente?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("numero_cotizacion")
    nullableStringAdapter.toJson(writer, value_.numeroCotizacion)
    writer.name("cliente")
    nullableStringAdapter.toJson(writer, value_.cliente)
    writer.name("direccion")
    nullableStringAdapter.toJson(writer, value_.direccion)
    writer.name("telefono")
    nullableStringAdapter.toJson(writer, value_.telefono)
    writer.name("empresa")
    nullableStringAdapter.toJson(writer, value_.empresa)
    writer.name("productos")
    nullableListOfCotizacionProductoAdapter.toJson(writer, value_.productos)
    writer.name("subtotal")
    nullableDoubleAdapter.toJson(writer, value_.subtotal)
    writer.name("impuestos")
    nullableDoubleAdapter.toJson(writer, value_.impuestos)
    writer.name("total")
    nullableDoubleAdapter.toJson(writer, value_.total)
    writer.name("fecha")
    nullableStringAdapter.toJson(writer, value_.fecha)
    writer.name("estado")
    nullableStringAdapter.toJson(writer, value_.estado)
    writer.endObject()
  }
}
