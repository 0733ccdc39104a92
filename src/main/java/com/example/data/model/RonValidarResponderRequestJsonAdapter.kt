/*
 * Moshi adapter for RonValidarResponderRequest that maps condicionId and respuestasAcum to the
 * keys condicion_id and respuestas_acum. Four fields are required and non-null, and only
 * respuestas_acum may be absent. fromJson reads keys into nullable locals and tracks in mask0
 * whether respuestas_acum appeared. It then picks either the plain constructor or the synthetic
 * defaults constructor, which is looked up by reflection once and kept in constructorRef. toJson
 * writes all five keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonValidarResponderRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<RonValidarResponderRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("concepto", "condicion_id",
      "respuesta", "monto", "respuestas_acum")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "concepto")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "monto")

  /**
   * Built with Types.newParameterizedType so the map's values are read as strings; a JSON null for
   * the whole map is accepted.
   */
  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "respuestasAcum")

  /**
   * Filled by the first call that omits respuestas_acum; later such calls reuse it without
   * reflection.
   */
  @Volatile
  @Suppress("ReturnType", "UncheckedCast")
  private var constructorRef: Constructor<RonValidarResponderRequest>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RonValidarResponderRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): RonValidarResponderRequest {
    var concepto: String? = null
    var condicionId: String? = null
    var respuesta: String? = null
    var monto: Double? = null
    var respuestasAcum: Map<String, String>? = null
    // Only bit 4 is ever cleared, because respuestasAcum is the only parameter with a default; the
    // required fields are tracked by their null locals instead.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> concepto = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("concepto",
            "concepto", reader)
        1 -> condicionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("condicionId",
            "condicion_id", reader)
        2 -> respuesta = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("respuesta",
            "respuesta", reader)
        3 -> monto = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("monto", "monto",
            reader)
        4 -> {
          respuestasAcum = nullableMapOfStringStringAdapter.fromJson(reader)
          // Cleared even when the value is JSON null, so an explicit null goes to the constructor
          // as given instead of the default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all five keys the mask is 0xFFFFFFEF and the plain constructor runs. If respuestas_acum
    // is omitted, the mask stays -1, so the reflective path runs with bit 4 set and the default
    // null is used.
    if (mask0 == 0xFFFFFFEF.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RonValidarResponderRequest(
          concepto = concepto ?: throw Util.missingProperty("concepto", "concepto", reader),
          condicionId = condicionId ?: throw Util.missingProperty("condicionId", "condicion_id",
              reader),
          respuesta = respuesta ?: throw Util.missingProperty("respuesta", "respuesta", reader),
          monto = monto ?: throw Util.missingProperty("monto", "monto", reader),
          respuestasAcum = respuestasAcum
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RonValidarResponderRequest> = this.constructorRef ?:
          RonValidarResponderRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Double::class.javaPrimitiveType, Map::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // Required fields are still checked here in parameter order, so the first missing one among
      // concepto, condicion_id, respuesta and monto is the one reported.
      return localConstructor.newInstance(
          concepto ?: throw Util.missingProperty("concepto", "concepto", reader),
          condicionId ?: throw Util.missingProperty("condicionId", "condicion_id", reader),
          respuesta ?: throw Util.missingProperty("respuesta", "respuesta", reader),
          monto ?: throw Util.missingProperty("monto", "monto", reader),
          respuestasAcum,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: RonValidarResponderRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("concepto")
    stringAdapter.toJson(writer, value.concepto)
    writer.name("condicion_id")
    stringAdapter.toJson(writer, value.condicionId)
    writer.name("respuesta")
    stringAdapter.toJson(writer, value.respuesta)
    writer.name("monto")
    doubleAdapter.toJson(writer, value.monto)
    writer.name("respuestas_acum")
    // Named even when respuestasAcum is null; what is emitted then depends on the writer's own
    // null handling.
    nullableMapOfStringStringAdapter.toJson(writer, value.respuestasAcum)
    writer.endObject()
  }
}
