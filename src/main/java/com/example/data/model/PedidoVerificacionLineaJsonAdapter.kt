/*
 * Converts PedidoVerificacionLinea to and from JSON objects with Moshi. Reading walks the object's
 * keys, hands each known value to a nullable String, Double or Boolean adapter, and records in a
 * bitmask which of the nine properties were present. That mask then chooses between the ordinary
 * constructor and a defaults-aware one, found by reflection and cached in a field shared by later
 * calls. Writing emits all nine keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PedidoVerificacionLineaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PedidoVerificacionLinea>() {
  /**
   * selectName returns an index into this list, so the order here must match the when branches in
   * fromJson (0 is codigo_proveedor, 8 is verificado).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("codigo_proveedor",
      "codigo_propio", "nombre", "cantidad_pedida", "cantidad_recibida",
      "cantidad_pendiente_recibir", "cantidad_ya_recibida", "cantidad_anticipada_vendida",
      "verificado")

  /**
   * One adapter per value type is shared by all properties of that type; the names passed in only
   * label the adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "codigoProveedor")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "cantidadPedida")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "verificado")

  @Volatile
  private var constructorRef: Constructor<PedidoVerificacionLinea>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("PedidoVerificacionLinea").append(')')
      }

  /**
   * Unknown keys are skipped, and a key that appears twice keeps its last value.
   */
  override fun fromJson(reader: JsonReader): PedidoVerificacionLinea {
      var codigoProveedor: String? = null
      var codigoPropio: String? = null
      var nombre: String? = null
      var cantidadPedida: Double? = null
      var cantidadRecibida: Double? = null
      var cantidadPendiente: Double? = null
      var cantidadYaRecibida: Double? = null
      var cantidadAnticipada: Double? = null
      var verificado: Boolean? = null
      // Starts with every bit set; reading property i clears bit i, and a bit still set means that
      // property takes its Kotlin default.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  codigoProveedor = nullableStringAdapter.fromJson(reader)
                  // Example: an object holding only "nombre" clears just bit 2, leaving mask0 at
                  // 0xfffffffb, so the other eight properties use their defaults.
                  mask0 = mask0 and 0xfffffffe.toInt()
              }
              1 -> {
                  codigoPropio = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffd.toInt()
              }
              2 -> {
                  nombre = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
              }
              3 -> {
                  cantidadPedida = nullableDoubleAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffff7.toInt()
              }
              4 -> {
                  cantidadRecibida = nullableDoubleAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffffffef.toInt()
              }
              5 -> {
                  cantidadPendiente = nullableDoubleAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffffffdf.toInt()
              }
              6 -> {
                  cantidadYaRecibida = nullableDoubleAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffffffbf.toInt()
              }
              7 -> {
                  cantidadAnticipada = nullableDoubleAdapter.fromJson(reader)
                  mask0 = mask0 and 0xffffff7f.toInt()
              }
              8 -> {
                  verificado = nullableBooleanAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffeff.toInt()
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // All nine keys were read exactly when the low nine bits are all cleared, so the plain
      // constructor can take every value as it was read.
      if (mask0 == 0xfffffe00.toInt()) {
          return PedidoVerificacionLinea(
              codigoProveedor = codigoProveedor,
              codigoPropio = codigoPropio,
              nombre = nombre,
              cantidadPedida = cantidadPedida,
              cantidadRecibida = cantidadRecibida,
              cantidadPendiente = cantidadPendiente,
              cantidadYaRecibida = cantidadYaRecibida,
              cantidadAnticipada = cantidadAnticipada,
              verificado = verificado,
          )
      } else {
          // Looks up the constructor Kotlin adds for default arguments: the nine properties, then
          // an Int mask and a marker parameter.
          val localConstructor = this.constructorRef ?:
              PedidoVerificacionLinea::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              Double::class.javaObjectType,
              Double::class.javaObjectType,
              Double::class.javaObjectType,
              Double::class.javaObjectType,
              Double::class.javaObjectType,
              Boolean::class.javaObjectType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER,
          ).also {
              this.constructorRef = it
          }
              // The constructor reads mask0 and applies the declared default to each parameter
              // whose bit is still set, ignoring the value passed there; the trailing marker
              // argument is null.
              return localConstructor.newInstance(
              codigoProveedor,
              codigoPropio,
              nombre,
              cantidadPedida,
              cantidadRecibida,
              cantidadPendiente,
              cantidadYaRecibida,
              cantidadAnticipada,
              verificado,
              mask0,
              null,
          )
      }
  }

  override fun toJson(writer: JsonWriter, value_: PedidoVerificacionLinea?) {
      // A null line cannot be written here; callers that need a JSON null must wrap this adapter
      // with nullSafe().
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      // Every key is written on each call, even when its value is null, and each goes through the
      // same nullable adapter used when reading.
      writer.name("codigo_proveedor")
      nullableStringAdapter.toJson(writer, value_.codigoProveedor)
      writer.name("codigo_propio")
      nullableStringAdapter.toJson(writer, value_.codigoPropio)
      writer.name("nombre")
      nullableStringAdapter.toJson(writer, value_.nombre)
      writer.name("cantidad_pedida")
      nullableDoubleAdapter.toJson(writer, value_.cantidadPedida)
      writer.name("cantidad_recibida")
      nullableDoubleAdapter.toJson(writer, value_.cantidadRecibida)
      writer.name("cantidad_pendiente_recibir")
      nullableDoubleAdapter.toJson(writer, value_.cantidadPendiente)
      writer.name("cantidad_ya_recibida")
      nullableDoubleAdapter.toJson(writer, value_.cantidadYaRecibida)
      writer.name("cantidad_anticipada_vendida")
      nullableDoubleAdapter.toJson(writer, value_.cantidadAnticipada)
      writer.name("verificado")
      nullableBooleanAdapter.toJson(writer, value_.verificado)
      writer.endObject()
  }
}
