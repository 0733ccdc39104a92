/*
 * Reads and writes CotizacionDesdeTextoRequest as a JSON object, using Moshi adapters fetched once
 * in the constructor. fromJson matches each key against options by position, keeps the value in a
 * local and clears that field's bit in mask. It then calls the primary constructor when every
 * defaulted field was seen; otherwise it calls the Kotlin defaults constructor, found reflectively
 * and cached in constructorRef, so absent fields take their declared defaults. toJson writes all
 * five keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CotizacionDesdeTextoRequestJsonAdapter(
 moshi: Moshi
) : JsonAdapter<CotizacionDesdeTextoRequest>() {
  /**
   * selectName returns a key's position in this list, so this order fixes the case numbers in
   * fromJson; unmatched keys give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("texto", "guardar", "cliente",
      "numero_cotizacion", "telefono")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "texto")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "guardar")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cliente")

  /**
   * Looked up on the first read that lacks a defaulted field, then reused; racing threads each
   * store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CotizacionDesdeTextoRequest>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("CotizacionDesdeTextoRequest").append(')') }

  public override fun fromJson(reader: JsonReader): CotizacionDesdeTextoRequest {
    var texto: String? = null
    var guardar: Boolean? = false
    var cliente: String? = null
    var numeroCotizacion: String? = null
    var telefono: String? = null
    // All 32 bits start set, and a set bit makes the defaults constructor use the declared
    // default; bit 0 (texto) is never cleared because texto has no default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // texto
          texto = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("texto", "texto",
              reader)
        }
        1 -> {
          // guardar
          guardar = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guardar",
              "guardar", reader)
          // Clears bit 1; JSON with only texto and guardar leaves mask at 0xfffffffd, so the
          // reflective path runs.
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // cliente
          cliente = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          // numero_cotizacion
          numeroCotizacion = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // telefono
          telefono = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          // Both key and value are skipped so the reader stays on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 1 to 4 were all cleared, meaning every defaulted key appeared, even as
    // explicit null.
    if (mask == 0xffffffe1.toInt()) {
      // All parameters with defaults are present, invoke the constructor directly
      return CotizacionDesdeTextoRequest(
          texto = texto ?: throw Util.missingProperty("texto", "texto", reader),
          guardar = guardar!!,
          cliente = cliente,
          numeroCotizacion = numeroCotizacion,
          telefono = telefono
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CotizacionDesdeTextoRequest> =
          this.constructorRef ?:
              CotizacionDesdeTextoRequest::class.java.getDeclaredConstructor(String::class.java,
              Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Arguments follow the data class parameters, then mask and a null marker; a missing texto
      // throws before the constructor runs.
      return localConstructor.newInstance(
          texto ?: throw Util.missingProperty("texto", "texto", reader), // 1: texto
          guardar!!, // 2: guardar
          cliente, // 3: cliente
          numeroCotizacion, // 4: numeroCotizacion
          telefono, // 5: telefono
          mask, // 6: mask
          null // 7: constructorMarker
      )
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: CotizacionDesdeTextoRequest?) {
    // A null value throws instead of writing JSON null; nullSafe wraps the adapter to allow it.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("texto")
    stringAdapter.toJson(writer, `value`.texto)
    writer.name("guardar")
    booleanAdapter.toJson(writer, `value`.guardar)
    writer.name("cliente")
    nullableStringAdapter.toJson(writer, `value`.cliente)
    writer.name("numero_cotizacion")
    nullableStringAdapter.toJson(writer, `value`.numeroCotizacion)
    writer.name("telefono")
    nullableStringAdapter.toJson(writer, `value`.telefono)
    writer.endObject()
  }
}
