/*
 * Converts Product objects to and from JSON objects with snake_case keys, using Moshi readers and
 * writers. fromJson matches each key against a fixed name table, reads its value with one of
 * several typed delegate adapters and records which optional properties appeared in two bitmasks.
 * The masks then choose between calling Product's constructor directly and calling a defaults
 * constructor found by reflection, which fills in absent properties. toJson writes every property
 * back under the same names in the same order. The only mutable state is a cached constructor
 * reference shared by all fromJson calls.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only to obtain the delegate adapters below, all created once at
 * construction.
 */
class ProductJsonAdapter(moshi: Moshi) : JsonAdapter<Product>() {
  /**
   * selectName returns a key's position in this table, so the order here must match the when
   * branches in fromJson; positions 2 to 33 also fix which mask bit each optional property clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre", "codigo_propio",
      "codigo_proveedor", "descripcion", "precio_venta", "precio_venta_final", "notas",
      "precio_compra", "stock_actual", "stock_numero", "cantidad_inicial", "stock_minimo",
      "id_proveedor", "proveedor_nombre", "categoria", "subcategoria", "ubicacion", "imagen",
      "ruta_foto", "imagen_url", "unidad", "unidad_corta", "unidad_etiqueta", "unidad_detalle",
      "unidad_badge", "modo_compra", "compra_por_paquete", "precio_paquete",
      "unidades_por_paquete", "compra_por_rollo", "precio_rollo", "metros_por_rollo",
      "es_por_par")

  /**
   * Serves only id, which must appear and be non-null; idProveedor and unidadesPorPaquete use the
   * nullable Int adapter instead.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Serves only nombre, the other required property; every other String property goes through
   * nullableStringAdapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nombre")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "codigoPropio")

  /**
   * Shared by all ten Double properties, so a JSON null reaches Product as a null rather than an
   * error.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "precioVenta")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "idProveedor")

  /**
   * Shared by compraPorPaquete, compraPorRollo and esPorPar.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "compraPorPaquete")

  @Volatile
  private var constructorRef: Constructor<Product>? = null

  /**
   * The capacity 29 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 7 for "Product" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Product").append(')') }

  /**
   * Expects the reader positioned at the start of a JSON object and consumes that whole object; a
   * duplicated key leaves the last value read in its local variable.
   */
  override fun fromJson(reader: JsonReader): Product {
    var _reader = reader
    var id: Int? = null
    var nombre: String? = null
    var codigoPropio: String? = null
    var codigoProveedor: String? = null
    var descripcion: String? = null
    var precioVenta: Double? = null
    var precioVentaFinal: Double? = null
    var notas: String? = null
    var precioCompra: Double? = null
    var stockActual: Double? = null
    var stockNumero: Double? = null
    var cantidadInicial: Double? = null
    var stockMinimo: Double? = null
    var idProveedor: Int? = null
    var proveedorNombre: String? = null
    var categoria: String? = null
    var subcategoria: String? = null
    var ubicacion: String? = null
    var imagen: String? = null
    var rutaFoto: String? = null
    var imagenUrl: String? = null
    var unidad: String? = null
    var unidadCorta: String? = null
    var unidadEtiqueta: String? = null
    var unidadDetalle: String? = null
    var unidadBadge: String? = null
    var modoCompra: String? = null
    var compraPorPaquete: Boolean? = null
    var precioPaquete: Double? = null
    var unidadesPorPaquete: Int? = null
    var compraPorRollo: Boolean? = null
    var precioRollo: Double? = null
    var metrosPorRollo: Double? = null
    var esPorPar: Boolean? = null
    // Every bit starts set; bit n of mask0 stands for constructor parameter n (0 to 31) and bit n
    // of mask1 for parameter 32 + n, and a branch clears a bit once its key has been read.
    var mask0 = -1
    var mask1 = -1

    _reader.beginObject()
    while (_reader.hasNext()) {
      // Returns -1 for any key not in options, otherwise the key's index in that table.
      when (_reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          // Both the name and its value must be consumed, or the next hasNext and selectName calls
          // would read the unknown value as a key.
          _reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(_reader)
          if (id == null) {
            // Reports a key that is present with a null value; a key that is absent is reported
            // later by missingProperty instead.
            throw Util.unexpectedNull("id", "id", _reader)
          }
        }
        1 -> {
          nombre = stringAdapter.fromJson(_reader)
          if (nombre == null) {
            throw Util.unexpectedNull("nombre", "nombre", _reader)
          }
        }
        2 -> {
          codigoPropio = nullableStringAdapter.fromJson(_reader)
          // 0xfffffffb has only bit 2 clear, which is codigoPropio's position; an explicit JSON
          // null also clears the bit, so Product receives null rather than its default for that
          // property.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          codigoProveedor = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          descripcion = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          precioVenta = nullableDoubleAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          precioVentaFinal = nullableDoubleAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          notas = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          precioCompra = nullableDoubleAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          stockActual = nullableDoubleAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          stockNumero = nullableDoubleAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          cantidadInicial = nullableDoubleAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          stockMinimo = nullableDoubleAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          idProveedor = nullableIntAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          proveedorNombre = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          categoria = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          subcategoria = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          ubicacion = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          imagen = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          rutaFoto = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          imagenUrl = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          unidad = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          unidadCorta = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          unidadEtiqueta = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          unidadDetalle = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          unidadBadge = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          modoCompra = nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          compraPorPaquete = nullableBooleanAdapter.fromJson(_reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          precioPaquete = nullableDoubleAdapter.fromJson(_reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          unidadesPorPaquete = nullableIntAdapter.fromJson(_reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          compraPorRollo = nullableBooleanAdapter.fromJson(_reader)
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        31 -> {
          precioRollo = nullableDoubleAdapter.fromJson(_reader)
          // Bit 31 is the sign bit, and 0x7fffffff already fits in an Int, so no toInt conversion
          // is needed.
          mask0 = mask0 and 0x7fffffff
        }
        32 -> {
          metrosPorRollo = nullableDoubleAdapter.fromJson(_reader)
          // Positions 32 and 33 no longer fit in mask0, so metrosPorRollo and esPorPar use bits 0
          // and 1 of mask1.
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        33 -> {
          esPorPar = nullableBooleanAdapter.fromJson(_reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        else -> {
        }
      }
    }
    // Ends the object only after the loop has consumed every key, leaving the reader just past the
    // closing brace.
    _reader.endObject()
    // id and nombre never touch the masks, so mask0 == 3 means bits 2 to 31 were all cleared, and
    // mask1 == -4 (0xfffffffc) means both of its used bits were cleared. If, for example, "notas"
    // is missing, bit 7 stays set, mask0 is 0x83, and the reflective branch runs instead.
    if (mask0 == 0x00000003 && mask1 == -4) {
      // All parameters with defaults are set, invoke the constructor directly
      return Product(
          id = id ?: throw Util.missingProperty("id", "id", _reader),
          nombre = nombre ?: throw Util.missingProperty("nombre", "nombre", _reader),
          codigoPropio = codigoPropio,
          codigoProveedor = codigoProveedor,
          descripcion = descripcion,
          precioVenta = precioVenta,
          precioVentaFinal = precioVentaFinal,
          notas = notas,
          precioCompra = precioCompra,
          stockActual = stockActual,
          stockNumero = stockNumero,
          cantidadInicial = cantidadInicial,
          stockMinimo = stockMinimo,
          idProveedor = idProveedor,
          proveedorNombre = proveedorNombre,
          categoria = categoria,
          subcategoria = subcategoria,
          ubicacion = ubicacion,
          imagen = imagen,
          rutaFoto = rutaFoto,
          imagenUrl = imagenUrl,
          unidad = unidad,
          unidadCorta = unidadCorta,
          unidadEtiqueta = unidadEtiqueta,
          unidadDetalle = unidadDetalle,
          unidadBadge = unidadBadge,
          modoCompra = modoCompra,
          compraPorPaquete = compraPorPaquete,
          precioPaquete = precioPaquete,
          unidadesPorPaquete = unidadesPorPaquete,
          compraPorRollo = compraPorRollo,
          precioRollo = precioRollo,
          metrosPorRollo = metrosPorRollo,
          esPorPar = esPorPar
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily cached)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Product> = this.constructorRef ?:
          Product::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Double::class.javaObjectType, Double::class.javaObjectType, String::class.java,
          Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaObjectType, Double::class.javaObjectType,
          Int::class.javaObjectType, Boolean::class.javaObjectType, Double::class.javaObjectType,
          Double::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The lookup runs only when constructorRef is still null, and storing it here lets later
        // reads skip getDeclaredConstructor.
        this.constructorRef = it
      }
      // The parameter types looked up above mirror this argument order, ending with the two masks
      // and the marker. For each optional parameter whose bit is still set, the defaults
      // constructor ignores the null passed here and uses the declared default. A missing id or
      // nombre still throws missingProperty before the call.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", _reader),
          nombre ?: throw Util.missingProperty("nombre", "nombre", _reader),
          codigoPropio,
          codigoProveedor,
          descripcion,
          precioVenta,
          precioVentaFinal,
          notas,
          precioCompra,
          stockActual,
          stockNumero,
          cantidadInicial,
          stockMinimo,
          idProveedor,
          proveedorNombre,
          categoria,
          subcategoria,
          ubicacion,
          imagen,
          rutaFoto,
          imagenUrl,
          unidad,
          unidadCorta,
          unidadEtiqueta,
          unidadDetalle,
          unidadBadge,
          modoCompra,
          compraPorPaquete,
          precioPaquete,
          unidadesPorPaquete,
          compraPorRollo,
          precioRollo,
          metrosPorRollo,
          esPorPar,
          mask0,
          mask1,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  /**
   * Writes the object under the same key names fromJson reads, so a written Product can be read
   * back by this adapter.
   */
  override fun toJson(writer: JsonWriter, value: Product?) {
    if (value == null) {
      // A null Product is rejected here; a caller that needs null written as JSON null must wrap
      // this adapter with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property gets a name call, including nulls; whether a null property appears in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("nombre")
    stringAdapter.toJson(writer, value.nombre)
    writer.name("codigo_propio")
    nullableStringAdapter.toJson(writer, value.codigoPropio)
    writer.name("codigo_proveedor")
    nullableStringAdapter.toJson(writer, value.codigoProveedor)
    writer.name("descripcion")
    nullableStringAdapter.toJson(writer, value.descripcion)
    writer.name("precio_venta")
    nullableDoubleAdapter.toJson(writer, value.precioVenta)
    writer.name("precio_venta_final")
    nullableDoubleAdapter.toJson(writer, value.precioVentaFinal)
    writer.name("notas")
    nullableStringAdapter.toJson(writer, value.notas)
    writer.name("precio_compra")
    nullableDoubleAdapter.toJson(writer, value.precioCompra)
    writer.name("stock_actual")
    nullableDoubleAdapter.toJson(writer, value.stockActual)
    writer.name("stock_numero")
    nullableDoubleAdapter.toJson(writer, value.stockNumero)
    writer.name("cantidad_inicial")
    nullableDoubleAdapter.toJson(writer, value.cantidadInicial)
    writer.name("stock_minimo")
    nullableDoubleAdapter.toJson(writer, value.stockMinimo)
    writer.name("id_proveedor")
    nullableIntAdapter.toJson(writer, value.idProveedor)
    writer.name("proveedor_nombre")
    nullableStringAdapter.toJson(writer, value.proveedorNombre)
    writer.name("categoria")
    nullableStringAdapter.toJson(writer, value.categoria)
    writer.name("subcategoria")
    nullableStringAdapter.toJson(writer, value.subcategoria)
    writer.name("ubicacion")
    nullableStringAdapter.toJson(writer, value.ubicacion)
    writer.name("imagen")
    nullableStringAdapter.toJson(writer, value.imagen)
    writer.name("ruta_foto")
    nullableStringAdapter.toJson(writer, value.rutaFoto)
    writer.name("imagen_url")
    nullableStringAdapter.toJson(writer, value.imagenUrl)
    writer.name("unidad")
    nullableStringAdapter.toJson(writer, value.unidad)
    writer.name("unidad_corta")
    nullableStringAdapter.toJson(writer, value.unidadCorta)
    writer.name("unidad_etiqueta")
    nullableStringAdapter.toJson(writer, value.unidadEtiqueta)
    writer.name("unidad_detalle")
    nullableStringAdapter.toJson(writer, value.unidadDetalle)
    writer.name("unidad_badge")
    nullableStringAdapter.toJson(writer, value.unidadBadge)
    writer.name("modo_compra")
    nullableStringAdapter.toJson(writer, value.modoCompra)
    writer.name("compra_por_paquete")
    nullableBooleanAdapter.toJson(writer, value.compraPorPaquete)
    writer.name("precio_paquete")
    nullableDoubleAdapter.toJson(writer, value.precioPaquete)
    writer.name("unidades_por_paquete")
    nullableIntAdapter.toJson(writer, value.unidadesPorPaquete)
    writer.name("compra_por_rollo")
    nullableBooleanAdapter.toJson(writer, value.compraPorRollo)
    writer.name("precio_rollo")
    nullableDoubleAdapter.toJson(writer, value.precioRollo)
    writer.name("metros_por_rollo")
    nullableDoubleAdapter.toJson(writer, value.metrosPorRollo)
    writer.name("es_por_par")
    nullableBooleanAdapter.toJson(writer, value.esPorPar)
    writer.endObject()
  }
}
