/*
 * Converts CajaTurnoInfo to and from a JSON object keyed id, fecha_apertura, monto_apertura,
 * empleado_apertura and notas. fromJson records in a bit mask which keys appeared. It then builds
 * the object directly when all five did, or else through a cached default-argument constructor so
 * that absent keys get the class defaults. toJson writes all five keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CajaTurnoInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CajaTurnoInfo>() {
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CajaTurnoInfo").append(')')
    }

  /**
   * The position of each name in this list is the index selectName returns, so the order must
   * match the when branches in fromJson; a name not in the list gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fecha_apertura",
      "monto_apertura", "empleado_apertura", "notas")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fechaApertura")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "montoApertura")

  @Volatile
  private var constructorRef: Constructor<CajaTurnoInfo>? = null

  public override fun fromJson(reader: JsonReader): CajaTurnoInfo? {
    var id: Int? = null
    var fechaApertura: String? = null
    var montoApertura: Double? = null
    var empleadoApertura: String? = null
    var notas: String? = null
    // All 32 bits start set, and each key read clears its own bit (id is bit 0, notas is bit 4).
    // This happens even when the value is JSON null, so an explicit null is kept rather than
    // replaced by a default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          fechaApertura = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          montoApertura = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          empleadoApertura = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          notas = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xffffffe0 only when all five low bits are cleared; a body with just id and
    // notas leaves 0xffffffee and takes the reflective path.
    if (mask0 == 0xffffffe0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return CajaTurnoInfo(
        id = id,
        fechaApertura = fechaApertura,
        montoApertura = montoApertura,
        empleadoApertura = empleadoApertura,
        notas = notas,
      )
    } else {
      // The default-argument constructor takes the five values, then the mask, whose set bits
      // select defaults, then a marker passed as null; it is looked up once and kept in the
      // volatile field for later calls.
      val localConstructor = this.constructorRef ?:
          CajaTurnoInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, Double::class.javaObjectType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(id, fechaApertura, montoApertura, empleadoApertura,
          notas, mask0, null)
    }
  }

  /**
   * Each field goes through its nullable adapter, so a null field is emitted as JSON null or
   * dropped according to the writer's serializeNulls setting; a null value_ itself is rejected.
   */
  public override fun toJson(writer: JsonWriter, value_: CajaTurnoInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("fecha_apertura")
    nullableStringAdapter.toJson(writer, value_.fechaApertura)
    writer.name("monto_apertura")
    nullableDoubleAdapter.toJson(writer, value_.montoApertura)
    writer.name("empleado_apertura")
    nullableStringAdapter.toJson(writer, value_.empleadoApertura)
    writer.name("notas")
    nullableStringAdapter.toJson(writer, value_.notas)
    writer.endObject()
  }
}
