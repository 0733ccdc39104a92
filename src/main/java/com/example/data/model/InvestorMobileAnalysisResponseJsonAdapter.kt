/*
 * Converts between JSON objects and InvestorMobileAnalysisResponse using Moshi, mapping 17
 * snake_case JSON keys to the model's properties. Reading matches each key against a fixed options
 * table, decodes its value with a per-type delegate adapter, and records in a bit mask which keys
 * appeared. When every key appeared, the primary constructor is called. Otherwise a reflective
 * constructor is looked up once, cached, and passed the mask so the model's own defaults fill the
 * missing properties. Writing emits all 17 keys in the same order through the same delegates.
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
 * Delegate adapters are resolved from the given Moshi once, at construction, so every fromJson and
 * toJson call reuses them. The name passed with each lookup only labels the property in Moshi's
 * error reporting.
 */
class InvestorMobileAnalysisResponseJsonAdapter(moshi: Moshi): JsonAdapter<InvestorMobileAnalysisResponse>() {
  /**
   * The position of each name here is the index selectName returns in fromJson and the mask bit
   * that index clears. Reordering, adding or removing a name means the matching when branch and
   * mask constant must change with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message", "inversor",
      "porcentaje_ganancia", "es_cien_porciento", "dias_precarga", "fecha_inicio", "fecha_fin",
      "generado_en", "totales", "serie", "top", "lentos", "planes", "cuenta", "movimientos_cuenta",
      "aviso")

  /**
   * Uses the primitive Boolean type because success is the only non-nullable property, so a JSON
   * null for it never becomes the model's value.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  /**
   * Shared by the five String properties: message, fecha_inicio, fecha_fin, generado_en and aviso.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val nullableInvestorAnalysisInfoAdapter: JsonAdapter<InvestorAnalysisInfo?> =
      moshi.adapter(InvestorAnalysisInfo::class.java, emptySet(), "inversor")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "porcentajeGanancia")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "esCienPorciento")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "diasPrecarga")

  private val nullableInvestorAnalysisTotalsAdapter: JsonAdapter<InvestorAnalysisTotals?> =
      moshi.adapter(InvestorAnalysisTotals::class.java, emptySet(), "totales")

  /**
   * Each list delegate is built from a parameterized List type so that Moshi resolves the element
   * adapter. Any of these lists may be null in JSON.
   */
  private val nullableListOfInvestorAnalysisDayAdapter: JsonAdapter<List<InvestorAnalysisDay>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      InvestorAnalysisDay::class.java), emptySet(), "serie")

  private val nullableListOfInvestorMobileTopItemAdapter:
      JsonAdapter<List<InvestorMobileTopItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      InvestorMobileTopItem::class.java), emptySet(), "top")

  private val nullableListOfInvestorAnalysisSlowItemAdapter:
      JsonAdapter<List<InvestorAnalysisSlowItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InvestorAnalysisSlowItem::class.java),
      emptySet(), "lentos")

  private val nullableListOfInvestorAnalysisPlanAdapter:
      JsonAdapter<List<InvestorAnalysisPlan>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      InvestorAnalysisPlan::class.java), emptySet(), "planes")

  private val nullableInvestorAnalysisAccountAdapter: JsonAdapter<InvestorAnalysisAccount?> =
      moshi.adapter(InvestorAnalysisAccount::class.java, emptySet(), "cuenta")

  private val nullableListOfInvestorAnalysisMoveAdapter: JsonAdapter<List<InvestorAnalysisMove>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InvestorAnalysisMove::class.java),
      emptySet(), "movimientosCuenta")

  /**
   * Filled by the first fromJson call that lacks a key, then read by later calls. Volatile makes
   * the cached constructor visible across threads. Two threads racing may both look it up, and
   * each stores an equivalent value.
   */
  @Volatile
  private var constructorRef: Constructor<InvestorMobileAnalysisResponse>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("InvestorMobileAnalysisResponse").append(')') }

  override fun fromJson(reader: JsonReader): InvestorMobileAnalysisResponse {
    // Starts as false only so the variable holds a value. If success never appears, its mask bit
    // stays set and the defaults constructor ignores this placeholder.
    var success: Boolean? = false
    var message: String? = null
    var inversor: InvestorAnalysisInfo? = null
    var porcentajeGanancia: Double? = null
    var esCienPorciento: Boolean? = null
    var diasPrecarga: Int? = null
    var fechaInicio: String? = null
    var fechaFin: String? = null
    var generadoEn: String? = null
    var totales: InvestorAnalysisTotals? = null
    var serie: List<InvestorAnalysisDay>? = null
    var top: List<InvestorMobileTopItem>? = null
    var lentos: List<InvestorAnalysisSlowItem>? = null
    var planes: List<InvestorAnalysisPlan>? = null
    var cuenta: InvestorAnalysisAccount? = null
    var movimientosCuenta: List<InvestorAnalysisMove>? = null
    var aviso: String? = null
    // Every bit starts set, and bit n is cleared when the key at index n of options is read, so a
    // set bit means that key was absent. A key sent as JSON null still clears its bit, so an
    // explicit null replaces the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, it is decoded again and the later value wins; its bit is already clear.
      when (reader.selectName(options)) {
        0 -> {
            success = booleanAdapter.fromJson(reader)
            // A null here is rejected with a JsonDataException naming success rather than being
            // stored. This keeps the non-null constructor argument valid.
            if (success == null) {
                throw Util.unexpectedNull("success", "success", reader)
            }
            // Clears bit 0, the index of success in options. Each branch below clears bit n for
            // index n, up to bit 16 for aviso.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            message = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            inversor = nullableInvestorAnalysisInfoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            porcentajeGanancia = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            esCienPorciento = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            diasPrecarga = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            fechaInicio = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            fechaFin = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            generadoEn = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            totales = nullableInvestorAnalysisTotalsAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            serie = nullableListOfInvestorAnalysisDayAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
            top = nullableListOfInvestorMobileTopItemAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
            lentos = nullableListOfInvestorAnalysisSlowItemAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
            planes = nullableListOfInvestorAnalysisPlanAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
            cuenta = nullableInvestorAnalysisAccountAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
            movimientosCuenta = nullableListOfInvestorAnalysisMoveAdapter.fromJson(reader)
            mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
            aviso = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffeffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the entire value, including nested objects or arrays, which leaves
          // the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    // endObject expects the closing brace, which the loop guarantees because hasNext returns false
    // only there.
    reader.endObject()
    // With all 17 low bits cleared, the mask equals 0xfffe0000. For example, a body holding only
    // success and message leaves mask0 at 0xfffffffc, which fails this test and takes the
    // reflective path. On this branch the success!! assertion holds, because bit 0 is cleared only
    // after the null check passes.
    if (mask0 == 0xfffe0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return InvestorMobileAnalysisResponse(
          success!!,
          message,
          inversor,
          porcentajeGanancia,
          esCienPorciento,
          diasPrecarga,
          fechaInicio,
          fechaFin,
          generadoEn,
          totales,
          serie,
          top,
          lentos,
          planes,
          cuenta,
          movimientosCuenta,
          aviso
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<InvestorMobileAnalysisResponse> =
          this.constructorRef ?:
          InvestorMobileAnalysisResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, InvestorAnalysisInfo::class.java, Double::class.javaObjectType,
          Boolean::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          String::class.java, String::class.java, InvestorAnalysisTotals::class.java,
          List::class.java, List::class.java, List::class.java, List::class.java,
          InvestorAnalysisAccount::class.java, List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The lookup runs only while the cache is empty. Its parameter list must match the
          // primary constructor's types followed by the Int mask and the marker class, or
          // getDeclaredConstructor throws NoSuchMethodException.
          this.constructorRef = it }
      // Passes the 17 values in constructor order, then mask0, so each bit still set makes the
      // constructor use that parameter's default. The final null fills the marker parameter that
      // distinguishes this synthetic signature.
      return localConstructor.newInstance(
          success,
          message,
          inversor,
          porcentajeGanancia,
          esCienPorciento,
          diasPrecarga,
          fechaInicio,
          fechaFin,
          generadoEn,
          totales,
          serie,
          top,
          lentos,
          planes,
          cuenta,
          movimientosCuenta,
          aviso,
          mask0,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  /**
   * A null value throws instead of being written as JSON null; callers that need nulls wrap this
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: InvestorMobileAnalysisResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written, in the same order as options, whatever its value. Null properties are
    // passed to the delegates, and whether they appear as JSON null depends on the writer's
    // serializeNulls setting.
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("inversor")
    nullableInvestorAnalysisInfoAdapter.toJson(writer, value_.inversor)
    writer.name("porcentaje_ganancia")
    nullableDoubleAdapter.toJson(writer, value_.porcentajeGanancia)
    writer.name("es_cien_porciento")
    nullableBooleanAdapter.toJson(writer, value_.esCienPorciento)
    writer.name("dias_precarga")
    nullableIntAdapter.toJson(writer, value_.diasPrecarga)
    writer.name("fecha_inicio")
    nullableStringAdapter.toJson(writer, value_.fechaInicio)
    writer.name("fecha_fin")
    nullableStringAdapter.toJson(writer, value_.fechaFin)
    writer.name("generado_en")
    nullableStringAdapter.toJson(writer, value_.generadoEn)
    writer.name("totales")
    nullableInvestorAnalysisTotalsAdapter.toJson(writer, value_.totales)
    writer.name("serie")
    nullableListOfInvestorAnalysisDayAdapter.toJson(writer, value_.serie)
    writer.name("top")
    nullableListOfInvestorMobileTopItemAdapter.toJson(writer, value_.top)
    writer.name("lentos")
    nullableListOfInvestorAnalysisSlowItemAdapter.toJson(writer, value_.lentos)
    writer.name("planes")
    nullableListOfInvestorAnalysisPlanAdapter.toJson(writer, value_.planes)
    writer.name("cuenta")
    nullableInvestorAnalysisAccountAdapter.toJson(writer, value_.cuenta)
    writer.name("movimientos_cuenta")
    nullableListOfInvestorAnalysisMoveAdapter.toJson(writer, value_.movimientosCuenta)
    writer.name("aviso")
    nullableStringAdapter.toJson(writer, value_.aviso)
    writer.endObject()
  }
}
