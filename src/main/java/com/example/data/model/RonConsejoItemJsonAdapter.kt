/*
 * Reads and writes RonConsejoItem as a JSON object through Moshi, carrying the property
 * ahorroEstimado under the key ahorro_estimado. All five fields are optional, so fromJson never
 * fails on a missing key. It tracks which keys appeared in a bitmask and then chooses between the
 * plain constructor and a cached defaults constructor found by reflection.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RonConsejoItemJsonAdapter(moshi: Moshi) : JsonAdapter<RonConsejoItem>() {

  /**
   * The index order here (0 for id to 4 for ahorro_estimado) matches the when branches and mask
   * bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "titulo", "consejo", "nivel",
      "ahorro_estimado")

  /**
   * One nullable string adapter serves id, titulo, consejo and nivel.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * javaObjectType selects the boxed Double type to match the nullable property.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "ahorroEstimado")

  @Volatile
  private var constructorRef: Constructor<RonConsejoItem>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RonConsejoItem").append(')')
    }

  override fun fromJson(reader: JsonReader): RonConsejoItem {
    var id: String? = null
    var titulo: String? = null
    var consejo: String? = null
    var nivel: String? = null
    var ahorroEstimado: Double? = null
    // Reading key i clears bit 1 shl i, from 1 for id up to 0x10 for ahorro_estimado.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          titulo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          consejo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          nivel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          ahorroEstimado = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If all five keys were seen, the mask is -1 and ~0x1F = 0xffffffe0. For example, a body with
    // only titulo gives 0xfffffffd, so the defaults constructor fills the other four fields.
    if (mask0 == 0xffffffe0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return RonConsejoItem(
        id = id,
        titulo = titulo,
        consejo = consejo,
        nivel = nivel,
        ahorroEstimado = ahorroEstimado
      )
    } else {
      @Suppress("DEPRECATION")
      var constructorRef = constructorRef
      if (constructorRef == null) {
        // The parameter types list the five fields, then the Int mask and the marker type that
        // Kotlin's default-argument constructor takes.
        constructorRef =
            RonConsejoItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Double::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = constructorRef
      }
      // Bits still set in mask0 make those parameters take their declared default of null.
      return constructorRef.newInstance(
          id,
          titulo,
          consejo,
          nivel,
          ahorroEstimado,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RonConsejoItem?) {
    // Null values are written by wrapping this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("titulo")
    nullableStringAdapter.toJson(writer, value_.titulo)
    writer.name("consejo")
    nullableStringAdapter.toJson(writer, value_.consejo)
    writer.name("nivel")
    nullableStringAdapter.toJson(writer, value_.nivel)
    // The field is written under its JSON name rather than the property name, so fromJson restores
    // it on a round trip.
    writer.name("ahorro_estimado")
    nullableDoubleAdapter.toJson(writer, value_.ahorroEstimado)
    writer.endObject()
  }
}
