/*
 * Turns VentasDesgloseLine values into JSON objects and back, using the keys metodo, cantidad,
 * monto, efectivo and tarjeta, each of which may be null or absent. fromJson reads the keys in any
 * order and clears one mask bit for each key it sees. If all five keys were seen, it calls the
 * Kotlin constructor directly; otherwise it calls a default-arguments constructor that is looked
 * up by reflection once and then cached. toJson names all five keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VentasDesgloseLineJsonAdapter(moshi: Moshi) : JsonAdapter<VentasDesgloseLine>() {
  /**
   * The order of these names sets the index that selectName returns, and fromJson's when branches
   * and the mask bits 1, 2, 4, 8 and 16 rely on that index, so all three must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metodo", "cantidad", "monto",
      "efectivo", "tarjeta")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "metodo")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "cantidad")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "monto")

  /**
   * Holds the cached default-arguments constructor; it is Volatile so a value stored by one thread
   * is seen by the others, and two racing threads may each do the lookup once.
   */
  @Volatile
  private var constructorRef: Constructor<VentasDesgloseLine>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("VentasDesgloseLine").append(')')
  }

  override fun fromJson(reader: JsonReader): VentasDesgloseLine {
    var metodo: String? = null
    var cantidad: Int? = null
    var monto: Double? = null
    var efectivo: Double? = null
    var tarjeta: Double? = null
    // Every bit starts set, and reading key i clears bit i, so any of the low five bits still set
    // marks a parameter that takes its default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          metodo = nullableStringAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          cantidad = nullableIntAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        2 -> {
          monto = nullableDoubleAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        3 -> {
          efectivo = nullableDoubleAdapter.fromJson(reader)
          mask = mask and (8.inv())
        }
        4 -> {
          tarjeta = nullableDoubleAdapter.fromJson(reader)
          mask = mask and (16.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFE0 means all of the low five bits were cleared; for example, JSON without tarjeta
    // leaves 0xFFFFFFF0, the 16 bit is still set, and the reflective branch runs.
    return if (mask == 0xFFFFFFE0.toInt()) {
      // All parameters with defaults are provided, carry on in the Kotlin realm
      VentasDesgloseLine(
          metodo = metodo,
          cantidad = cantidad,
          monto = monto,
          efectivo = efectivo,
          tarjeta = tarjeta
      )
    } else {
      // At least one parameter has a default value, search for the correct constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: VentasDesgloseLine::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }

      localConstructor.newInstance(
          metodo,
          cantidad,
          monto,
          efectivo,
          tarjeta,
          mask,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null value throws instead of becoming JSON null, so callers that need null must wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: VentasDesgloseLine?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metodo")
    nullableStringAdapter.toJson(writer, value.metodo)

    writer.name("cantidad")
    nullableIntAdapter.toJson(writer, value.cantidad)

    writer.name("monto")
    nullableDoubleAdapter.toJson(writer, value.monto)

    writer.name("efectivo")
    nullableDoubleAdapter.toJson(writer, value.efectivo)

    writer.name("tarjeta")
    nullableDoubleAdapter.toJson(writer, value.tarjeta)

    writer.endObject()
  }
}
