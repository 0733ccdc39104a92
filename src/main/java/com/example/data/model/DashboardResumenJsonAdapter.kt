/*
 * Converts DashboardResumen to and from JSON with Moshi, mapping the snake_case JSON names onto
 * the Kotlin properties. fromJson matches each name against options and decodes its value with a
 * per-type adapter shared by all properties of that type. For every property that has a default
 * and is seen in the input, it clears one bit of mask0. The final mask then picks either the plain
 * constructor or the reflective synthetic constructor that fills in defaults. toJson writes every
 * property back in a fixed order under the same names, and the only state kept across calls is the
 * cached reflective constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DashboardResumenJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DashboardResumen>() {
  /**
   * The position of each name is both the index selectName returns and the mask0 bit cleared for
   * that property, so this order must match the when branches and the constructor parameters;
   * inserting a name in the middle would shift every later branch and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success",
      "fecha", "agotados", "stock_bajo", "total_productos", "ventas_hoy_monto",
      "ventas_hoy_count", "ventas_desglose_metodo", "ventas_efectivo", "ventas_tarjeta",
      "ventas_transferencia", "ingresos_hoy", "gastos_hoy", "monto_apertura_turno",
      "turno_abierto", "monto_esperado_caja_turno", "ventas_turno_efectivo",
      "ventas_turno_netas", "gastos_turno_efectivo", "gastos_turno_no_efectivo",
      "gastos_turno_total", "ingresos_adicionales_efectivo_turno", "message")

  /**
   * Adapter for the required success flag; the last argument is the name Moshi puts in its error
   * message if the adapter cannot be created.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "fecha")

  /**
   * One adapter per value type is shared by every property of that type, so this one also decodes
   * stock_bajo, total_productos and ventas_hoy_count even though it was created with agotados.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "agotados")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "ventasHoyMonto")

  /**
   * Builds the parameterized type List<VentasDesgloseLine> so each array element is decoded by
   * whatever adapter Moshi resolves for VentasDesgloseLine.
   */
  private val nullableListOfVentasDesgloseLineAdapter:
      JsonAdapter<List<VentasDesgloseLine>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      VentasDesgloseLine::class.java), emptySet(), "ventasDesgloseMetodo")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "turnoAbierto")

  @Volatile
  private var constructorRef: Constructor<DashboardResumen>? = null

  /**
   * Capacity 38 is exactly the length of GeneratedJsonAdapter(DashboardResumen): 21 + 16 + 1
   * characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DashboardResumen").append(')') }

  /**
   * Every local starts as null, and an explicit JSON null also leaves it null, so only mask0, not
   * the value, tells an absent key apart from a present null.
   */
  override fun fromJson(reader: JsonReader): DashboardResumen {
    var success0: Boolean? = null
    var fecha0: String? = null
    var agotados0: Int? = null
    var stockBajo: Int? = null
    var totalProductos: Int? = null
    var ventasHoyMonto: Double? = null
    var ventasHoyCount: Int? = null
    var ventasDesgloseMetodo: List<VentasDesgloseLine>? = null
    var ventasEfectivo: Double? = null
    var ventasTarjeta: Double? = null
    var ventasTransferencia: Double? = null
    var ingresosHoy: Double? = null
    var gastosHoy: Double? = null
    var montoAperturaTurno: Double? = null
    var turnoAbierto: Boolean? = null
    var montoEsperadoCajaTurno: Double? = null
    var ventasTurnoEfectivo: Double? = null
    var ventasTurnoNetas: Double? = null
    var gastosTurnoEfectivo: Double? = null
    var gastosTurnoNoEfectivo: Double? = null
    var gastosTurnoTotal: Double? = null
    var ingresosAdicionalesEfectivoTurno: Double? = null
    var message: String? = null
    // -1 has all 32 bits set; bit i stays set while the property at options index i is absent, and
    // a set bit later tells the synthetic constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the options index of the current name, or -1 for a name not in the
      // list; a repeated key simply overwrites the earlier value and clears the same bit again.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped, or the next hasNext/selectName would land
          // on the unknown value instead of the next name.
          reader.skipValue()
        }
        // success gets no mask bit because it has no default: a null decoded value throws
        // unexpectedNull here, and an absent key throws missingProperty when the object is built.
        0 -> {
          success0 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }
        1 -> {
          fecha0 = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null is kept
          // rather than replaced by the default; only a missing key brings in the default.
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          agotados0 = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          stockBajo = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          totalProductos = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          ventasHoyMonto = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          ventasHoyCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          ventasDesgloseMetodo =
              nullableListOfVentasDesgloseLineAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          ventasEfectivo = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          ventasTarjeta = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          ventasTransferencia = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          ingresosHoy = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          gastosHoy = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          montoAperturaTurno = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          turnoAbierto = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          montoEsperadoCajaTurno = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          ventasTurnoEfectivo = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          ventasTurnoNetas = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          gastosTurnoEfectivo = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          gastosTurnoNoEfectivo = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          gastosTurnoTotal = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          ingresosAdicionalesEfectivoTurno = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
      }
    }
    reader.endObject()
    // 0xff800001 has bit 0 and bits 23 to 31 set and bits 1 to 22 clear, so it matches only when
    // all 22 defaulted properties were present; JSON with just success and fecha leaves mask0 at
    // 0xfffffffd, which takes the reflective branch with bits 2 to 22 still asking for defaults.
    if (mask0 == 0xff800001.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DashboardResumen(
        success = success0 ?: throw Util.missingProperty("success", "success", reader),
        fecha = fecha0,
        agotados = agotados0,
        stockBajo = stockBajo,
        totalProductos = totalProductos,
        ventasHoyMonto = ventasHoyMonto,
        ventasHoyCount = ventasHoyCount,
        ventasDesgloseMetodo = ventasDesgloseMetodo,
        ventasEfectivo = ventasEfectivo,
        ventasTarjeta = ventasTarjeta,
        ventasTransferencia = ventasTransferencia,
        ingresosHoy = ingresosHoy,
        gastosHoy = gastosHoy,
        montoAperturaTurno = montoAperturaTurno,
        turnoAbierto = turnoAbierto,
        montoEsperadoCajaTurno = montoEsperadoCajaTurno,
        ventasTurnoEfectivo = ventasTurnoEfectivo,
        ventasTurnoNetas = ventasTurnoNetas,
        gastosTurnoEfectivo = gastosTurnoEfectivo,
        gastosTurnoNoEfectivo = gastosTurnoNoEfectivo,
        gastosTurnoTotal = gastosTurnoTotal,
        ingresosAdicionalesEfectivoTurno = ingresosAdicionalesEfectivoTurno,
        message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (has DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      return (this.constructorRef ?:
          DashboardResumen::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Double::class.javaObjectType, Int::class.javaObjectType,
          List::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Boolean::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The parameter types above must equal the primary constructor's in order, followed by the
        // Int mask and the marker that Kotlin adds to its synthetic defaults constructor; storing
        // the result here lets later decodes skip the reflective lookup.
        this.constructorRef = it
      }).newInstance(
      success0 ?: throw Util.missingProperty("success", "success", reader),
      fecha0,
      agotados0,
      stockBajo,
      totalProductos,
      ventasHoyMonto,
      ventasHoyCount,
      ventasDesgloseMetodo,
      ventasEfectivo,
      ventasTarjeta,
      ventasTransferencia,
      ingresosHoy,
      gastosHoy,
      montoAperturaTurno,
      turnoAbierto,
      montoEsperadoCajaTurno,
      ventasTurnoEfectivo,
      ventasTurnoNetas,
      gastosTurnoEfectivo,
      gastosTurnoNoEfectivo,
      gastosTurnoTotal,
      ingresosAdicionalesEfectivoTurno,
      message,
      mask0,
      /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes every property under the same JSON names fromJson reads, handing nulls to the nullable
   * adapters; whether a null pair is emitted or dropped depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: DashboardResumen?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("fecha")
    nullableStringAdapter.toJson(writer, value_.fecha)
    writer.name("agotados")
    nullableIntAdapter.toJson(writer, value_.agotados)
    writer.name("stock_bajo")
    nullableIntAdapter.toJson(writer, value_.stockBajo)
    writer.name("total_productos")
    nullableIntAdapter.toJson(writer, value_.totalProductos)
    writer.name("ventas_hoy_monto")
    nullableDoubleAdapter.toJson(writer, value_.ventasHoyMonto)
    writer.name("ventas_hoy_count")
    nullableIntAdapter.toJson(writer, value_.ventasHoyCount)
    writer.name("ventas_desglose_metodo")
    nullableListOfVentasDesgloseLineAdapter.toJson(writer, value_.ventasDesgloseMetodo)
    writer.name("ventas_efectivo")
    nullableDoubleAdapter.toJson(writer, value_.ventasEfectivo)
    writer.name("ventas_tarjeta")
    nullableDoubleAdapter.toJson(writer, value_.ventasTarjeta)
    writer.name("ventas_transferencia")
    nullableDoubleAdapter.toJson(writer, value_.ventasTransferencia)
    writer.name("ingresos_hoy")
    nullableDoubleAdapter.toJson(writer, value_.ingresosHoy)
    writer.name("gastos_hoy")
    nullableDoubleAdapter.toJson(writer, value_.gastosHoy)
    writer.name("monto_apertura_turno")
    nullableDoubleAdapter.toJson(writer, value_.montoAperturaTurno)
    writer.name("turno_abierto")
    nullableBooleanAdapter.toJson(writer, value_.turnoAbierto)
    writer.name("monto_esperado_caja_turno")
    nullableDoubleAdapter.toJson(writer, value_.montoEsperadoCajaTurno)
    writer.name("ventas_turno_efectivo")
    nullableDoubleAdapter.toJson(writer, value_.ventasTurnoEfectivo)
    writer.name("ventas_turno_netas")
    nullableDoubleAdapter.toJson(writer, value_.ventasTurnoNetas)
    writer.name("gastos_turno_efectivo")
    nullableDoubleAdapter.toJson(writer, value_.gastosTurnoEfectivo)
    writer.name("gastos_turno_no_efectivo")
    nullableDoubleAdapter.toJson(writer, value_.gastosTurnoNoEfectivo)
    writer.name("gastos_turno_total")
    nullableDoubleAdapter.toJson(writer, value_.gastosTurnoTotal)
    writer.name("ingresos_adicionales_efectivo_turno")
    nullableDoubleAdapter.toJson(writer, value_.ingresosAdicionalesEfectivoTurno)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
