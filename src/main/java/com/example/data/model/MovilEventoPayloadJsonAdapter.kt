/*
 * Converts MovilEventoPayload to and from a JSON object whose snake_case keys are listed in
 * options. fromJson matches each key to its index in options, decodes the value with one of five
 * shared delegate adapters, and clears that index's bit in a mask. When the object ends, the mask
 * decides the route. If all 31 keys were seen, the primary constructor is called. Otherwise a
 * default-argument constructor is looked up by reflection, cached in constructorRef, and given the
 * mask so absent fields take the class's defaults. toJson writes the same 31 keys in the same
 * order.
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
 * All delegate adapters are requested from the Moshi instance when the adapter is created, so a
 * type Moshi cannot handle fails here and not during the first parse.
 */
class MovilEventoPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MovilEventoPayload>() {
    /**
     * Caches the reflective default-argument constructor after its first lookup; it starts null
     * and is only written in fromJson.
     */
    @Volatile
    private var constructorRef: Constructor<MovilEventoPayload>? = null

    /**
     * The position of each name is both the value selectName returns and the bit of mask0 that
     * fromJson clears, so reordering these names would pair keys with the wrong results and
     * constructor parameters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf<String?>(
       "venta_id", "total", "mensaje", "metodo_pago", "nombre_cliente", "whatsapp", 
      "ticket_html", "ticket_url_path", "tiene_cola_whatsapp", "cola_whatsapp_id", "turno_id", 
      "html_url_path", "html_contenido", "ventas_brutas", "ganancia_gestion_dueno", 
      "ganancia_inversor_total", "monto_cierre", "origen", "empleado_cierre", 
      "fecha_cierre", "whatsapp_inversores", "whatsapp_inversores_count", "producto_id", 
      "esperado", "diferencia", "descuadre", "stock", "id_inversor", 
      "ganancia_inversor", "importe_ventas", "nombre"))

    /**
     * Shared by the five Int properties at indices 0, 10, 21, 22 and 27.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "ventaId")

    /**
     * Shared by the ten Double properties at indices 1, 13 to 16, 23, 24, 26, 28 and 29.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "total")

    /**
     * Shared by the thirteen String properties at indices 2 to 7, 9, 11, 12, 17 to 19 and 30.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "mensaje")

    /**
     * Shared by the two Boolean properties at indices 8 and 25.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "tieneColaWhatsapp")

    /**
     * Decodes and encodes the list at index 20 by delegating each element to the adapter Moshi
     * supplies for CierreInversorWhatsapp.
     */
    private val nullableListOfCierreInversorWhatsappAdapter: JsonAdapter<List<CierreInversorWhatsapp>?> = moshi.adapter(Types.newParameterizedType(List::class.java, CierreInversorWhatsapp::class.java), emptySet(), "whatsappInversores")

    /**
     * The capacity 40 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 18 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("MovilEventoPayload").append(')')
    }

    /**
     * Reads one JSON object. Every property is nullable, so a missing key and an explicit JSON
     * null are both accepted. The only difference between them is the mask bit, which decides
     * between the class's default and a stored null.
     */
    override fun fromJson(reader: JsonReader): MovilEventoPayload {
        var result0: Int? = null
        var result1: Double? = null
        var result2: String? = null
        var result3: String? = null
        var result4: String? = null
        var result5: String? = null
        var result6: String? = null
        var result7: String? = null
        var result8: Boolean? = null
        var result9: String? = null
        var result10: Int? = null
        var result11: String? = null
        var result12: String? = null
        var result13: Double? = null
        var result14: Double? = null
        var result15: Double? = null
        var result16: Double? = null
        var result17: String? = null
        var result18: String? = null
        var result19: String? = null
        var result20: List<CierreInversorWhatsapp>? = null
        var result21: Int? = null
        var result22: Int? = null
        var result23: Double? = null
        var result24: Double? = null
        var result25: Boolean? = null
        var result26: Double? = null
        var result27: Int? = null
        var result28: Double? = null
        var result29: Double? = null
        var result30: String? = null
        // Starts with all 32 bits set; each recognised key clears its own bit. For example, an
        // object holding only venta_id and total leaves mask0 at 0xfffffffc.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the matching name in options, or -1 for any key not listed
            // there.
            when (reader.selectName(options)) {
                -1 -> {
                 // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader positioned at the
                    // next key; unknown keys are ignored, not rejected.
                    reader.skipValue()
                }
                0 -> {
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // becomes null in the object instead of the default. If a key repeats, the
                    // last value wins.
                    result0 = nullableIntAdapter.fromJson(reader)
                    // Each branch ANDs with a constant that has only bit n off, where n is the
                    // branch index; here n is 0.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    result1 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    result2 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    result3 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    result4 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    result5 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    result6 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    result7 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    result8 = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    result9 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    result10 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    result11 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    result12 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    result13 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    result14 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    result15 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    result16 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    result17 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    result18 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    result19 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    // A null JSON value yields a null list, not an empty one.
                    result20 = nullableListOfCierreInversorWhatsappAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    result21 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    result22 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    result23 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    result24 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    result25 = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    result26 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    result27 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }
                28 -> {
                    result28 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xefffffff.toInt()
                }
                29 -> {
                    result29 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xdfffffff.toInt()
                }
                30 -> {
                    result30 = nullableStringAdapter.fromJson(reader)
                    // Index 30 is the last name, so bit 31 is never cleared by any branch.
                    mask0 = mask0 and 0xbfffffff.toInt()
                }
            }
        }
        // Consumes the closing brace; the returned object is built only after the whole JSON
        // object has been read.
        reader.endObject()
        // Only bit 31 remains set when all 31 keys from index 0 to 30 appeared at least once, so
        // no default is needed.
        if (mask0 == 0x80000000.toInt()) {
   // Every field was present, so the primary constructor can be called directly.
            
            return MovilEventoPayload(result0, result1, result2, result3, result4, result5,
      result6, result7, result8, result9, result10, result11, result12, result13, result14,
      result15, result16, result17, result18, result19, result20, result21, result22, result23,
      result24, result25, result26, result27, result28, result29, result30)
        }
        // Reads the volatile field once into a local. Two threads parsing at the same time may
        // each do the lookup and each store an equivalent constructor.
        var constructorRef = constructorRef
        if (constructorRef == null) {
            // The parameter types must match the primary constructor's 31 properties in order,
            // followed by the int mask and the marker class that distinguish the default-argument
            // constructor.
            constructorRef = MovilEventoPayload::class.java.getDeclaredConstructor(Int::class.javaObjectType,
      Double::class.javaObjectType, String::class.java, String::class.java,
      String::class.java, String::class.java, String::class.java, String::class.java,
      Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
      String::class.java, String::class.java, Double::class.javaObjectType,
      Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
      String::class.java, String::class.java, String::class.java, List::class.java,
      Int::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType,
      Double::class.javaObjectType, Boolean::class.javaObjectType, Double::class.javaObjectType,
      Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
      String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Stores the constructor so later calls skip the reflective lookup.
          this.constructorRef = it
             }
        }
        // Passes every result, then mask0, so each still-set bit makes the constructor use that
        // property's default; the marker argument is null.
        return constructorRef.newInstance(/* p0 = */ result0,
     /* p1 = */ result1,
     /* p2 = */ result2,
     /* p3 = */ result3,
     /* p4 = */ result4,
     /* p5 = */ result5,
     /* p6 = */ result6,
     /* p7 = */ result7,
     /* p8 = */ result8,
     /* p9 = */ result9,
     /* p10 = */ result10,
     /* p11 = */ result11,
     /* p12 = */ result12,
     /* p13 = */ result13,
     /* p14 = */ result14,
     /* p15 = */ result15,
     /* p16 = */ result16,
     /* p17 = */ result17,
     /* p18 = */ result18,
     /* p19 = */ result19,
     /* p20 = */ result20,
     /* p21 = */ result21,
     /* p22 = */ result22,
     /* p23 = */ result23,
     /* p24 = */ result24,
     /* p25 = */ result25,
     /* p26 = */ result26,
     /* p27 = */ result27,
     /* p28 = */ result28,
     /* p29 = */ result29,
     /* p30 = */ result30,
     /* p31 = */ mask0,
     /* p32 = */ null)
    }

    /**
     * Writes every property under its JSON key, using the same shared delegate adapter that
     * decodes it.
     */
    override fun toJson(writer: JsonWriter, value: MovilEventoPayload?) {
        if (value == null) {
            // A null payload is refused outright instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as options, including properties whose value is null.
        // Whether those null entries appear in the output depends on the writer's
        // null-serialization setting.
        writer.beginObject()
        writer.name("venta_id")
        nullableIntAdapter.toJson(writer, value.ventaId)

        writer.name("total")
        nullableDoubleAdapter.toJson(writer, value.total)

        writer.name("mensaje")
        nullableStringAdapter.toJson(writer, value.mensaje)

        writer.name("metodo_pago")
        nullableStringAdapter.toJson(writer, value.metodoPago)

        writer.name("nombre_cliente")
        nullableStringAdapter.toJson(writer, value.nombreCliente)

        writer.name("whatsapp")
        nullableStringAdapter.toJson(writer, value.whatsapp)

        writer.name("ticket_html")
        nullableStringAdapter.toJson(writer, value.ticketHtml)

        writer.name("ticket_url_path")
        nullableStringAdapter.toJson(writer, value.ticketUrlPath)

        writer.name("tiene_cola_whatsapp")
        nullableBooleanAdapter.toJson(writer, value.tieneColaWhatsapp)

        writer.name("cola_whatsapp_id")
        nullableStringAdapter.toJson(writer, value.colaWhatsappId)

        writer.name("turno_id")
        nullableIntAdapter.toJson(writer, value.turnoId)

        writer.name("html_url_path")
        nullableStringAdapter.toJson(writer, value.htmlUrlPath)

        writer.name("html_contenido")
        nullableStringAdapter.toJson(writer, value.htmlContenido)

        writer.name("ventas_brutas")
        nullableDoubleAdapter.toJson(writer, value.ventasBrutas)

        writer.name("ganancia_gestion_dueno")
        nullableDoubleAdapter.toJson(writer, value.gananciaGestionDueno)

        writer.name("ganancia_inversor_total")
        nullableDoubleAdapter.toJson(writer, value.gananciaInversorTotal)

        writer.name("monto_cierre")
        nullableDoubleAdapter.toJson(writer, value.montoCierre)

        writer.name("origen")
        nullableStringAdapter.toJson(writer, value.origen)

        writer.name("empleado_cierre")
        nullableStringAdapter.toJson(writer, value.empleadoCierre)

        writer.name("fecha_cierre")
        nullableStringAdapter.toJson(writer, value.fechaCierre)

        writer.name("whatsapp_inversores")
        nullableListOfCierreInversorWhatsappAdapter.toJson(writer, value.whatsappInversores)

        writer.name("whatsapp_inversores_count")
        nullableIntAdapter.toJson(writer, value.whatsappInversoresCount)

        writer.name("producto_id")
        nullableIntAdapter.toJson(writer, value.productoId)

        writer.name("esperado")
        nullableDoubleAdapter.toJson(writer, value.esperado)

        writer.name("diferencia")
        nullableDoubleAdapter.toJson(writer, value.diferencia)

        writer.name("descuadre")
        nullableBooleanAdapter.toJson(writer, value.descuadre)

        writer.name("stock")
        nullableDoubleAdapter.toJson(writer, value.stock)

        writer.name("id_inversor")
        nullableIntAdapter.toJson(writer, value.idInversor)

        writer.name("ganancia_inversor")
        nullableDoubleAdapter.toJson(writer, value.gananciaInversor)

        writer.name("importe_ventas")
        nullableDoubleAdapter.toJson(writer, value.importeVentas)

        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value.nombre)

        // Closes the object opened at the start; the caller's writer is left after this object.
        writer.endObject()
    }
}
