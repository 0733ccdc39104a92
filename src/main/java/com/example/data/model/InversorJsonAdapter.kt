/*
 * Converts Inversor objects to and from JSON objects with snake_case keys using Moshi. Reading
 * matches each key against a fixed option table and decodes the value with one of a few delegate
 * adapters taken from the Moshi instance at construction. It also records in a bitmask which
 * optional keys appeared. When every optional key is present, the primary constructor is called
 * directly. Otherwise a default-arguments constructor, found by reflection and then cached, is
 * called with the mask. Writing names all thirteen properties in the same order as the option
 * table.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InversorJsonAdapter(moshi: Moshi) : JsonAdapter<Inversor>() {

    /**
     * Key order here defines the indices selectName returns, which the when branches below switch
     * on. Each optional key's index also equals its constructor parameter index and its mask bit,
     * so reordering or inserting a key means updating all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "nombre",
        "es_dueno",
        "es_cien_porciento",
        "contacto",
        "telefono",
        "email",
        "porcentaje_ganancia",
        "categorias_permitidas",
        "notas",
        "activo",
        "tiene_pin",
        "fecha_nacimiento")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "nombre")

    /**
     * Shared by all four nullable Boolean properties, so a JSON null yields null instead of an
     * error.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "esDueno")

    /**
     * Shared by the five nullable String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "contacto")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "porcentajeGanancia")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "categoriasPermitidas")

    @Volatile
    private var constructorRef: Constructor<Inversor>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Inversor").append(')')
    }

    override fun fromJson(reader: JsonReader): Inversor {
        var id: Int? = null
        var nombre: String? = null
        var esDueno: Boolean? = null
        var esCienPorciento: Boolean? = null
        var contacto: String? = null
        var telefono: String? = null
        var email: String? = null
        var porcentajeGanancia: Double? = null
        var categoriasPermitidas: List<Int>? = null
        var notas: String? = null
        var activo: Boolean? = null
        var tienePin: Boolean? = null
        var fechaNacimiento: String? = null
        // Starts with all 32 bits set. Each optional key that appears clears the bit at its
        // constructor parameter index, so a bit still set tells the default-arguments constructor
        // to use the declared default. Bits 0 and 1 (id, nombre) are never cleared because those
        // properties are required.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required and non-null: an explicit JSON null throws at once, while an absent key
                // is only reported after the whole object has been read.
                0 -> {
                    // id
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    // nombre
                    nombre = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nombre",
                            "nombre", reader)
                }
                2 -> {
                    // esDueno
                    esDueno = nullableBooleanAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the declared default instead of falling back to it.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    // esCienPorciento
                    esCienPorciento = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    // contacto
                    contacto = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    // telefono
                    telefono = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    // email
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    // porcentajeGanancia
                    porcentajeGanancia = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    // categoriasPermitidas
                    categoriasPermitidas = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    // notas
                    notas = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
                10 -> {
                    // activo
                    activo = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00000400.inv()
                }
                11 -> {
                    // tienePin
                    tienePin = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00000800.inv()
                }
                12 -> {
                    // fechaNacimiento
                    fechaNacimiento = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00001000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested arrays or objects, so
                    // unexpected keys do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffe003 has bits 2 through 12 cleared and all other bits set, which happens only when
        // all eleven optional keys were present; no defaults are then needed, so reflection is
        // skipped. Example: if only id, nombre and activo arrive, the mask is 0xfffffbff and this
        // test fails.
        if (mask == 0xffffe003.toInt()) {
            @Suppress("UNCHECKED_CAST") return Inversor(id = id ?: throw Util.missingProperty("id",
                    "id", reader),
                    nombre = nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
                    esDueno = esDueno,
                    esCienPorciento = esCienPorciento,
                    contacto = contacto,
                    telefono = telefono,
                    email = email,
                    porcentajeGanancia = porcentajeGanancia,
                    categoriasPermitidas = categoriasPermitidas,
                    notas = notas,
                    activo = activo,
                    tienePin = tienePin,
                    fechaNacimiento = fechaNacimiento)
        }
        // The parameter list is the thirteen property types followed by an int mask and the marker
        // type, which is the signature Kotlin gives the synthetic constructor that fills in
        // default arguments. Boxed Boolean and Double match the nullable properties.
        val localConstructor: Constructor<Inversor> = this.constructorRef
            ?: Inversor::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java,
                    java.lang.Boolean::class.java,
                    java.lang.Boolean::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    java.lang.Double::class.java,
                    List::class.java,
                    String::class.java,
                    java.lang.Boolean::class.java,
                    java.lang.Boolean::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // A missing id or nombre still throws here. Mask bits that are still set make the
        // constructor substitute Inversor's defaults for those parameters, and the trailing null
        // fills the marker slot.
        return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
                nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
                esDueno,
                esCienPorciento,
                contacto,
                telefono,
                email,
                porcentajeGanancia,
                categoriasPermitidas,
                notas,
                activo,
                tienePin,
                fechaNacimiento,
                mask,
                /* DefaultConstructorMarker */ null)
    }

    /**
     * A null value is rejected; callers wanting null support wrap the adapter with nullSafe().
     * Whether a null property appears as JSON null depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Inversor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("nombre")
        stringAdapter.toJson(writer, value_.nombre)
        writer.name("es_dueno")
        nullableBooleanAdapter.toJson(writer, value_.esDueno)
        writer.name("es_cien_porciento")
        nullableBooleanAdapter.toJson(writer, value_.esCienPorciento)
        writer.name("contacto")
        nullableStringAdapter.toJson(writer, value_.contacto)
        writer.name("telefono")
        nullableStringAdapter.toJson(writer, value_.telefono)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("porcentaje_ganancia")
        nullableDoubleAdapter.toJson(writer, value_.porcentajeGanancia)
        writer.name("categorias_permitidas")
        nullableListOfIntAdapter.toJson(writer, value_.categoriasPermitidas)
        writer.name("notas")
        nullableStringAdapter.toJson(writer, value_.notas)
        writer.name("activo")
        nullableBooleanAdapter.toJson(writer, value_.activo)
        writer.name("tiene_pin")
        nullableBooleanAdapter.toJson(writer, value_.tienePin)
        writer.name("fecha_nacimiento")
        nullableStringAdapter.toJson(writer, value_.fechaNacimiento)
        writer.endObject()
    }
}
