/*
 * Converts between InvestorMobileStockItem and a JSON object with snake_case keys, in both
 * directions. fromJson accepts keys in any order, skips keys it does not know, and records in a
 * bitmask which of the 19 known keys it saw. toJson writes all 19 keys in a fixed order. When
 * every key was seen, fromJson calls the item's normal constructor. Otherwise it looks up Kotlin's
 * default-argument constructor by reflection, caches it in constructorRef, and passes it the mask
 * so that absent properties take their declared defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorMobileStockItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvestorMobileStockItem>() {
  /**
   * Each key's position here is the index that selectName returns. The order must stay in step
   * with the branches of the when in fromJson and with the bit each branch clears: key i clears
   * bit i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre", "codigo", "codigos", "stock",
      "stock_actual", "cantidad_inicial", "precio_venta", "precio_compra", "categoria",
      "descripcion", "imagen", "ruta_foto", "imagen_url", "puede_pedir", "es_tuyo",
      "motivo_bloqueo", "fecha_creacion", "fecha_modificacion")

  /**
   * There is one adapter per value type, and it is reused for every property of that type. All
   * reads and writes below go through these five adapters.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nombre")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "codigos")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "stock")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "puedePedir")

  @Volatile
  private var constructorRef: Constructor<InvestorMobileStockItem>? = null

  override fun toString(): String = "GeneratedJsonAdapter(InvestorMobileStockItem)"

  override fun fromJson(reader: JsonReader): InvestorMobileStockItem {
    var id: Int? = null
    var nombre: String? = null
    var codigo: String? = null
    var codigos: List<String>? = null
    var stock: Double? = null
    var stockActual: Double? = null
    var cantidadInicial: Double? = null
    var precioVenta: Double? = null
    var precioCompra: Double? = null
    var categoria: String? = null
    var descripcion: String? = null
    var imagen: String? = null
    var rutaFoto: String? = null
    var imagenUrl: String? = null
    var puedePedir: Boolean? = null
    var esTuyo: Boolean? = null
    var motivoBloqueo: String? = null
    var fechaCreacion: String? = null
    var fechaModificacion: String? = null
    // The mask starts with all 32 bits set, and each recognised key clears its own bit, so any low
    // bit still set means that property never appeared. A key given an explicit JSON null still
    // clears its bit, so null replaces the default. If a key is repeated, its last value is kept.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a name that options does not
      // list.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // 0xfffffffe is every bit except bit 0, so this step marks id as present.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          nombre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          codigo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          codigos = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          stock = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          stockActual = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          cantidadInicial = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          precioVenta = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          precioCompra = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          categoria = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          descripcion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          imagen = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          rutaFoto = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          imagenUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          puedePedir = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          esTuyo = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          motivoBloqueo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          fechaCreacion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          fechaModificacion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well as the name, which leaves the reader at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfff80000 has bits 0 through 18 clear, which happens only when all 19 keys were read, so no
    // defaults are needed.
    if (mask0 == 0xfff80000.toInt()) {
      return InvestorMobileStockItem(
        id = id,
        nombre = nombre,
        codigo = codigo,
        codigos = codigos,
        stock = stock,
        stockActual = stockActual,
        cantidadInicial = cantidadInicial,
        precioVenta = precioVenta,
        precioCompra = precioCompra,
        categoria = categoria,
        descripcion = descripcion,
        imagen = imagen,
        rutaFoto = rutaFoto,
        imagenUrl = imagenUrl,
        puedePedir = puedePedir,
        esTuyo = esTuyo,
        motivoBloqueo = motivoBloqueo,
        fechaCreacion = fechaCreacion,
        fechaModificacion = fechaModificacion,
      )
    } else {
      // Example: a body with only id and nombre leaves mask0 at 0xfffffffc, so bits 2 to 18 are
      // still set and the constructor fills codigo through fechaModificacion from their declared
      // defaults. The looked-up signature is the 19 property types, then the int mask, then the
      // constructor marker type.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<InvestorMobileStockItem> =
          this.constructorRef ?:
          InvestorMobileStockItem::class.java.getDeclaredConstructor(java.lang.Integer::class.java,
          String::class.java, String::class.java,
          List::class.java as Class<*>, java.lang.Double::class.java, java.lang.Double::class.java,
          java.lang.Double::class.java, java.lang.Double::class.java, java.lang.Double::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, java.lang.Boolean::class.java, java.lang.Boolean::class.java,
          String::class.java, String::class.java, String::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // After the 19 values, the mask fills the Int slot and null fills the marker slot.
      return localConstructor.newInstance(
          id,
          nombre,
          codigo,
          codigos,
          stock,
          stockActual,
          cantidadInicial,
          precioVenta,
          precioCompra,
          categoria,
          descripcion,
          imagen,
          rutaFoto,
          imagenUrl,
          puedePedir,
          esTuyo,
          motivoBloqueo,
          fechaCreacion,
          fechaModificacion,
          mask0,
          null,
      )
    }
  }

  /**
   * A null item throws here instead of being written as JSON null; wrapping the adapter in
   * nullSafe() handles null items. Every key is written in the same order as options, each through
   * the adapter that fromJson uses for it, so a null property is passed to its value adapter as
   * null.
   */
  override fun toJson(writer: JsonWriter, value: InvestorMobileStockItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.name("nombre")
    nullableStringAdapter.toJson(writer, value.nombre)
    writer.name("codigo")
    nullableStringAdapter.toJson(writer, value.codigo)
    writer.name("codigos")
    nullableListOfStringAdapter.toJson(writer, value.codigos)
    writer.name("stock")
    nullableDoubleAdapter.toJson(writer, value.stock)
    writer.name("stock_actual")
    nullableDoubleAdapter.toJson(writer, value.stockActual)
    writer.name("cantidad_inicial")
    nullableDoubleAdapter.toJson(writer, value.cantidadInicial)
    writer.name("precio_venta")
    nullableDoubleAdapter.toJson(writer, value.precioVenta)
    writer.name("precio_compra")
    nullableDoubleAdapter.toJson(writer, value.precioCompra)
    writer.name("categoria")
    nullableStringAdapter.toJson(writer, value.categoria)
    writer.name("descripcion")
    nullableStringAdapter.toJson(writer, value.descripcion)
    writer.name("imagen")
    nullableStringAdapter.toJson(writer, value.imagen)
    writer.name("ruta_foto")
    nullableStringAdapter.toJson(writer, value.rutaFoto)
    writer.name("imagen_url")
    nullableStringAdapter.toJson(writer, value.imagenUrl)
    writer.name("puede_pedir")
    nullableBooleanAdapter.toJson(writer, value.puedePedir)
    writer.name("es_tuyo")
    nullableBooleanAdapter.toJson(writer, value.esTuyo)
    writer.name("motivo_bloqueo")
    nullableStringAdapter.toJson(writer, value.motivoBloqueo)
    writer.name("fecha_creacion")
    nullableStringAdapter.toJson(writer, value.fechaCreacion)
    writer.name("fecha_modificacion")
    nullableStringAdapter.toJson(writer, value.fechaModificacion)
    writer.endObject()
  }
}
