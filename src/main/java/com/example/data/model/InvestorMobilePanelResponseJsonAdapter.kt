/*
 * Converts between JSON objects with snake_case keys and InvestorMobilePanelResponse through
 * Moshi's streaming reader and writer. Reading walks the object once. Each key is matched against
 * a fixed options table, its value goes to a per-type child adapter, and a bitmask records which
 * optional keys appeared. Only "success" is required: when all other keys were seen the primary
 * constructor is called, otherwise a defaults-aware constructor is found by reflection and cached
 * in constructorRef. Writing emits all 23 keys in the same order as the options table.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Child adapters are looked up once from the given Moshi instance when this adapter is built, then
 * reused by every fromJson and toJson call.
 */
class InvestorMobilePanelResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InvestorMobilePanelResponse>() {
  /**
   * A name's position here is the index selectName returns, so branch 0 in fromJson handles
   * "success" and branch 22 handles "cadencia_liquidacion". Inserting or reordering a name shifts
   * every later branch and its mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "inversor",
      "dias", "fecha_inicio", "fecha_fin", "saldo_cuenta", "ventas_importe", "piezas_vendidas",
      "ganancia_inversor", "costo_recuperado", "stock_piezas", "stock_valor_compra", "top",
      "productos", "evidencias_pendientes", "ventas_hoy", "porcentaje_ganancia",
      "es_cien_porciento", "mi_dinero", "historial_inversion", "tickets_recientes",
      "cadencia_liquidacion")

  /**
   * Built on the primitive Boolean type, which has no null, so "success": null is rejected in
   * fromJson rather than stored.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  /**
   * Shared by message, fecha_inicio and fecha_fin; the "message" label only names the first of
   * them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val nullableInversorAdapter: JsonAdapter<Inversor?> = moshi.adapter(Inversor::class.java,
      emptySet(), "inversor")

  /**
   * Uses the boxed Int so that JSON null can be returned; shared by dias, piezas_vendidas and
   * evidencias_pendientes.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "dias")

  /**
   * Shared by all seven Double properties: saldo_cuenta, ventas_importe, ganancia_inversor,
   * costo_recuperado, stock_piezas, stock_valor_compra and porcentaje_ganancia.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "saldoCuenta")

  /**
   * Requested with a parameterized List type, so each array entry is read with the
   * InvestorMobileTopItem adapter; the other list adapters below follow the same pattern.
   */
  private val nullableListOfInvestorMobileTopItemAdapter: JsonAdapter<List<InvestorMobileTopItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InvestorMobileTopItem::class.java),
      emptySet(), "top")

  private val nullableListOfInvestorMobileStockItemAdapter:
      JsonAdapter<List<InvestorMobileStockItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      InvestorMobileStockItem::class.java), emptySet(), "productos")

  private val nullableListOfInvestorSaleLineAdapter: JsonAdapter<List<InvestorSaleLine>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InvestorSaleLine::class.java),
      emptySet(), "ventasHoy")

  /**
   * Uses the boxed Boolean, unlike booleanAdapter, so es_cien_porciento may be null or absent.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "esCienPorciento")

  private val nullableInvestorMobileMiDineroAdapter: JsonAdapter<InvestorMobileMiDinero?> =
      moshi.adapter(InvestorMobileMiDinero::class.java, emptySet(), "miDinero")

  private val nullableInvestorHistorialInversionAdapter: JsonAdapter<InvestorHistorialInversion?> =
      moshi.adapter(InvestorHistorialInversion::class.java, emptySet(), "historialInversion")

  private val nullableListOfTicketCorteResumenAdapter: JsonAdapter<List<TicketCorteResumen>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TicketCorteResumen::class.java),
      emptySet(), "ticketsRecientes")

  private val nullableCadenciaLiquidacionAdapter: JsonAdapter<CadenciaLiquidacion?> =
      moshi.adapter(CadenciaLiquidacion::class.java, emptySet(), "cadenciaLiquidacion")

  @Volatile
  private var constructorRef: Constructor<InvestorMobilePanelResponse>? = null

  /**
   * 49 is only an initial buffer capacity; the returned text does not depend on any parsed value.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("InvestorMobilePanelResponse").append(')')
  }

  /**
   * Every local starts null, so the value alone cannot tell an absent key from an explicit JSON
   * null. Only mask0 records the difference: an explicit null clears its bit, while an absent key
   * leaves it set.
   */
  override fun fromJson(reader: JsonReader): InvestorMobilePanelResponse {
    var success: Boolean? = null
    var message: String? = null
    var inversor: Inversor? = null
    var dias: Int? = null
    var fechaInicio: String? = null
    var fechaFin: String? = null
    var saldoCuenta: Double? = null
    var ventasImporte: Double? = null
    var piezasVendidas: Int? = null
    var gananciaInversor: Double? = null
    var costoRecuperado: Double? = null
    var stockPiezas: Double? = null
    var stockValorCompra: Double? = null
    var top: List<InvestorMobileTopItem>? = null
    var productos: List<InvestorMobileStockItem>? = null
    var evidenciasPendientes: Int? = null
    var ventasHoy: List<InvestorSaleLine>? = null
    var porcentajeGanancia: Double? = null
    var esCienPorciento: Boolean? = null
    var miDinero: InvestorMobileMiDinero? = null
    var historialInversion: InvestorHistorialInversion? = null
    var ticketsRecientes: List<TicketCorteResumen>? = null
    var cadenciaLiquidacion: CadenciaLiquidacion? = null
    // -1 sets all 32 bits. Bit n, for n from 1 to 22, stands for options index n and is cleared
    // when that key is read. Bit 0 (success) and bits 23 to 31 are never cleared. Example: a body
    // with only success and message leaves -1 and ~0x2 = 0xFFFFFFFD.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns -1 for a key not in options. A repeated key runs its branch again, so the last
      // value wins and the bit stays cleared.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, including any nested object or array, must be
          // consumed so the reader stops at the next key.
          reader.skipValue()
        }
        0 -> {
          // Throws on an explicit null. An absent "success" is caught after the loop by
          // missingProperty. No mask bit changes because success has no default.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success",
              reader)
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          // Clears bit 1 even when message is JSON null, so the constructor receives null instead
          // of its declared default.
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          inversor = nullableInversorAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          dias = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          fechaInicio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          fechaFin = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          saldoCuenta = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          ventasImporte = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          piezasVendidas = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          gananciaInversor = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          costoRecuperado = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          stockPiezas = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          stockValorCompra = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          top = nullableListOfInvestorMobileTopItemAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          productos = nullableListOfInvestorMobileStockItemAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          evidenciasPendientes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          ventasHoy = nullableListOfInvestorSaleLineAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
          porcentajeGanancia = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          esCienPorciento = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          miDinero = nullableInvestorMobileMiDineroAdapter.fromJson(reader)
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          historialInversion = nullableInvestorHistorialInversionAdapter.fromJson(reader)
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          ticketsRecientes = nullableListOfTicketCorteResumenAdapter.fromJson(reader)
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          cadenciaLiquidacion = nullableCadenciaLiquidacionAdapter.fromJson(reader)
          mask0 = mask0 and 0x400000.inv()
        }
        else -> {
        }
      }
    }
    // hasNext returned false, so the next token is the closing brace, which this consumes.
    reader.endObject()
    // All optional properties were present, so the primary constructor can be used.
    if (mask0 == 0xff800001.toInt()) {
      return InvestorMobilePanelResponse(
        success = success ?: throw Util.missingProperty("success", "success", reader),
        message = message,
        inversor = inversor,
        dias = dias,
        fechaInicio = fechaInicio,
        fechaFin = fechaFin,
        saldoCuenta = saldoCuenta,
        ventasImporte = ventasImporte,
        piezasVendidas = piezasVendidas,
        gananciaInversor = gananciaInversor,
        costoRecuperado = costoRecuperado,
        stockPiezas = stockPiezas,
        stockValorCompra = stockValorCompra,
        top = top,
        productos = productos,
        evidenciasPendientes = evidenciasPendientes,
        ventasHoy = ventasHoy,
        porcentajeGanancia = porcentajeGanancia,
        esCienPorciento = esCienPorciento,
        miDinero = miDinero,
        historialInversion = historialInversion,
        ticketsRecientes = ticketsRecientes,
        cadenciaLiquidacion = cadenciaLiquidacion,
      )
    } else {
      // Reads the volatile field once, so the null check and the later use see the same value.
      val localConstructorRef = constructorRef
      // The parameter list must match the declared parameters of InvestorMobilePanelResponse in
      // order and type, followed by an Int mask and the marker type. Any mismatch makes
      // getDeclaredConstructor throw on the first read that takes this path.
      val constructorToUse =
          localConstructorRef ?: InvestorMobilePanelResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, Inversor::class.java, Int::class.javaObjectType, String::class.java,
          String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
          Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, List::class.java,
          List::class.java, Int::class.javaObjectType, List::class.java,
          Double::class.javaObjectType, Boolean::class.javaObjectType, InvestorMobileMiDinero::class.java,
          InvestorHistorialInversion::class.java, List::class.java, CadenciaLiquidacion::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Caching the constructor means later partial reads skip the reflective lookup.
          this.constructorRef = it
        }
      // The trailing mask tells the constructor which parameters to replace with their declared
      // defaults: each set bit from 1 to 22 marks a key absent from the JSON. In the 0xFFFFFFFD
      // example, message keeps its parsed value, and inversor through cadencia_liquidacion get
      // defaults. The final null fills the marker parameter.
      val result = constructorToUse.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          message,
          inversor,
          dias,
          fechaInicio,
          fechaFin,
          saldoCuenta,
          ventasImporte,
          piezasVendidas,
          gananciaInversor,
          costoRecuperado,
          stockPiezas,
          stockValorCompra,
          top,
          productos,
          evidenciasPendientes,
          ventasHoy,
          porcentajeGanancia,
          esCienPorciento,
          miDinero,
          historialInversion,
          ticketsRecientes,
          cadenciaLiquidacion,
          mask0,
          null
      )
      return result
    }
  }

  /**
   * Writes every property, null ones included, under the same key names that fromJson reads. How
   * null values appear in the output is left to the nullable child adapters and the writer.
   */
  override fun toJson(writer: JsonWriter, value_: InvestorMobilePanelResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    // Goes through the primitive adapter, so success is always written as true or false.
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("inversor")
    nullableInversorAdapter.toJson(writer, value_.inversor)
    writer.name("dias")
    nullableIntAdapter.toJson(writer, value_.dias)
    writer.name("fecha_inicio")
    nullableStringAdapter.toJson(writer, value_.fechaInicio)
    writer.name("fecha_fin")
    nullableStringAdapter.toJson(writer, value_.fechaFin)
    writer.name("saldo_cuenta")
    nullableDoubleAdapter.toJson(writer, value_.saldoCuenta)
    writer.name("ventas_importe")
    nullableDoubleAdapter.toJson(writer, value_.ventasImporte)
    writer.name("piezas_vendidas")
    nullableIntAdapter.toJson(writer, value_.piezasVendidas)
    writer.name("ganancia_inversor")
    nullableDoubleAdapter.toJson(writer, value_.gananciaInversor)
    writer.name("costo_recuperado")
    nullableDoubleAdapter.toJson(writer, value_.costoRecuperado)
    writer.name("stock_piezas")
    nullableDoubleAdapter.toJson(writer, value_.stockPiezas)
    writer.name("stock_valor_compra")
    nullableDoubleAdapter.toJson(writer, value_.stockValorCompra)
    writer.name("top")
    nullableListOfInvestorMobileTopItemAdapter.toJson(writer, value_.top)
    writer.name("productos")
    nullableListOfInvestorMobileStockItemAdapter.toJson(writer, value_.productos)
    writer.name("evidencias_pendientes")
    nullableIntAdapter.toJson(writer, value_.evidenciasPendientes)
    writer.name("ventas_hoy")
    nullableListOfInvestorSaleLineAdapter.toJson(writer, value_.ventasHoy)
    writer.name("porcentaje_ganancia")
    nullableDoubleAdapter.toJson(writer, value_.porcentajeGanancia)
    writer.name("es_cien_porciento")
    nullableBooleanAdapter.toJson(writer, value_.esCienPorciento)
    writer.name("mi_dinero")
    nullableInvestorMobileMiDineroAdapter.toJson(writer, value_.miDinero)
    writer.name("historial_inversion")
    nullableInvestorHistorialInversionAdapter.toJson(writer, value_.historialInversion)
    writer.name("tickets_recientes")
    nullableListOfTicketCorteResumenAdapter.toJson(writer, value_.ticketsRecientes)
    writer.name("cadencia_liquidacion")
    // cadencia_liquidacion is the last key, matching the end of the options table, before the
    // object is closed.
    nullableCadenciaLiquidacionAdapter.toJson(writer, value_.cadenciaLiquidacion)
    writer.endObject()
  }
}
