/*
 * Converts RonValidacionData to and from a JSON object keyed by snake_case names. Each field is
 * handled by a nested Moshi adapter that is looked up once when this adapter is constructed.
 * fromJson reads names in any order into local variables and clears one bit of a mask for each
 * name it sees. When all thirteen names were present it calls the primary constructor; otherwise
 * it calls the defaults constructor through reflection and caches it. toJson always writes the
 * thirteen names in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Adaptador Moshi para RonValidacionData, con la forma que genera Moshi (generateAdapter = true).

class RonValidacionDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RonValidacionData>() {
  /**
   * The index of each name must match the branch numbers in fromJson, where 0 is concepto and 12
   * is respuestas_acum. If names are reordered without renumbering the branches, values land in
   * the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("concepto", "monto",
      "estado", "condicion_id", "pregunta", "opciones", "mensaje", "monto_deducible",
      "porcentaje_aplicado", "riesgo", "leyenda", "proxima_pregunta", "respuestas_acum")

  /**
   * This one adapter serves all seven string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "concepto")

  /**
   * javaObjectType asks for the boxed Double, so a JSON null becomes a Kotlin null rather than
   * failing as a primitive. It serves monto, monto_deducible and porcentaje_aplicado.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "monto")

  private val nullableListOfRonValidacionOpcionAdapter: JsonAdapter<List<RonValidacionOpcion>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java, RonValidacionOpcion::class.java),
      emptySet(), "opciones")

  /**
   * The adapter for proxima_pregunta comes from Moshi for this same type, so a nested question is
   * parsed recursively to whatever depth the JSON has.
   */
  private val nullableRonValidacionDataAdapter: JsonAdapter<RonValidacionData?> =
      moshi.adapter(RonValidacionData::class.java, emptySet(), "proximaPregunta")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "respuestasAcum")

  /**
   * This is filled on the first fromJson call that lacks a field. Two threads may both look it up,
   * but each stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<RonValidacionData>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RonValidacionData").append(')') }

  override fun fromJson(reader: JsonReader): RonValidacionData {
    var concepto: String? = null
    var monto: Double? = null
    var estado: String? = null
    var condicionId: String? = null
    var pregunta: String? = null
    var opciones: List<RonValidacionOpcion>? = null
    var mensaje: String? = null
    var montoDeducible: Double? = null
    var porcentajeAplicado: Double? = null
    var riesgo: String? = null
    var leyenda: String? = null
    var proximaPregunta: RonValidacionData? = null
    var respuestasAcum: Map<String, String>? = null
    // The mask starts with all bits set. Example: if only concepto and monto arrive, bits 0 and 1
    // are cleared and mask ends as -4.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the name's index in options, or -1 for a name not listed there.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name, so the reader stays on the next name.
          reader.skipValue()
        }
        0 -> {
          concepto = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          monto = nullableDoubleAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          estado = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          condicionId = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          pregunta = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          opciones = nullableListOfRonValidacionOpcionAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          mensaje = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          montoDeducible = nullableDoubleAdapter.fromJson(reader)
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          porcentajeAplicado = nullableDoubleAdapter.fromJson(reader)
          mask = mask and (1 shl 8).inv()
        }
        9 -> {
          riesgo = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 9).inv()
        }
        10 -> {
          leyenda = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 10).inv()
        }
        11 -> {
          proximaPregunta = nullableRonValidacionDataAdapter.fromJson(reader)
          mask = mask and (1 shl 11).inv()
        }
        12 -> {
          respuestasAcum = nullableMapOfStringStringAdapter.fromJson(reader)
          mask = mask and (1 shl 12).inv()
        }
      }
    }
    reader.endObject()
    // Todos los campos presentes: constructor primario; si no, el constructor con valores por defecto.
    if (mask == 0.inv().shl(13)) {
            return RonValidacionData(
        concepto = concepto,
        monto = monto,
        estado = estado,
        condicionId = condicionId,
        pregunta = pregunta,
        opciones = opciones,
        mensaje = mensaje,
        montoDeducible = montoDeducible,
        porcentajeAplicado = porcentajeAplicado,
        riesgo = riesgo,
        leyenda = leyenda,
        proximaPregunta = proximaPregunta,
        respuestasAcum = respuestasAcum,
      )

    } else {
      // This constructor takes the thirteen fields, then an Int whose set bits 0 to 12 mark
      // parameters to replace with their declared defaults, then a marker that is passed as null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?: RonValidacionData::class.java.getDeclaredConstructor(
          String::class.java,
          Double::class.javaObjectType,
          String::class.java,
          String::class.java,
          String::class.java,
          List::class.java,
          String::class.java,
          Double::class.javaObjectType,
          Double::class.javaObjectType,
          String::class.java,
          String::class.java,
          RonValidacionData::class.java,
          Map::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER,
      ).also { constructorRef = it }
        // Missing fields are passed as null locals; the constructor swaps each flagged one for its
        // default value.
        return localConstructor.newInstance(concepto,
          monto,
          estado,
          condicionId,
          pregunta,
          opciones,
          mensaje,
          montoDeducible,
          porcentajeAplicado,
          riesgo,
          leyenda,
          proximaPregunta,
          respuestasAcum,
          mask,
          null,
        )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonValidacionData?) {
    // A top-level null is rejected here; nullable values need the adapter wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field name is written even when its value is null, and the nested adapter decides how
    // to write the null.
    writer.beginObject()
    writer.name("concepto")
    nullableStringAdapter.toJson(writer, value_.concepto)
    writer.name("monto")
    nullableDoubleAdapter.toJson(writer, value_.monto)
    writer.name("estado")
    nullableStringAdapter.toJson(writer, value_.estado)
    writer.name("condicion_id")
    nullableStringAdapter.toJson(writer, value_.condicionId)
    writer.name("pregunta")
    nullableStringAdapter.toJson(writer, value_.pregunta)
    writer.name("opciones")
    nullableListOfRonValidacionOpcionAdapter.toJson(writer, value_.opciones)
    writer.name("mensaje")
    nullableStringAdapter.toJson(writer, value_.mensaje)
    writer.name("monto_deducible")
    nullableDoubleAdapter.toJson(writer, value_.montoDeducible)
    writer.name("porcentaje_aplicado")
    nullableDoubleAdapter.toJson(writer, value_.porcentajeAplicado)
    writer.name("riesgo")
    nullableStringAdapter.toJson(writer, value_.riesgo)
    writer.name("leyenda")
    nullableStringAdapter.toJson(writer, value_.leyenda)
    writer.name("proxima_pregunta")
    // A non-null next question is written through the same recursive adapter used in fromJson.
    nullableRonValidacionDataAdapter.toJson(writer, value_.proximaPregunta)
    writer.name("respuestas_acum")
    nullableMapOfStringStringAdapter.toJson(writer, value_.respuestasAcum)
    writer.endObject()
  }
}
