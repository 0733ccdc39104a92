/*
 * Converts CreateInversorRequest objects to and from JSON, mapping keys such as
 * porcentaje_ganancia and categorias_permitidas to their properties. fromJson requires nombre and
 * accepts JSON null for every other property, recording in a bitmask which of the seven optional
 * keys appeared. When all seven appeared it calls the ordinary constructor; otherwise it passes
 * the mask to the default-arguments constructor, found by reflection and cached in constructorRef,
 * so absent keys take their declared defaults. toJson writes all eight keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateInversorRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateInversorRequest>() {
    /**
     * Index order here fixes the branch numbers in fromJson and matches the constructor's
     * parameter order, which the mask bits rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("nombre", "contacto", "telefono",
        "email", "porcentaje_ganancia", "categorias_permitidas", "notas", "activo")

    /**
     * Non-null adapter used only for nombre; the other string properties use nullableStringAdapter
     * so that JSON null is kept.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "nombre")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "contacto")

    /**
     * javaObjectType selects the boxed Double and Boolean classes, so null can be read and written
     * for porcentajeGanancia and activo.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "porcentajeGanancia")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "activo")

    @Volatile
    private var constructorRef: Constructor<CreateInversorRequest>? = null

    /**
     * Capacity 43: 21 characters of prefix, 21 of the class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CreateInversorRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CreateInversorRequest {
        // All bits set to begin with; keys 1 through 7 clear bits 1 through 7, the constructor
        // positions of the defaulted properties. nombre has no bit because it has no default and
        // is checked directly.
        var mask0 = -1
        var nombre: String? = null
        var contacto: String? = null
        var telefono: String? = null
        var email: String? = null
        var porcentajeGanancia: Double? = null
        var categoriasPermitidas: String? = null
        var notas: String? = null
        var activo: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // nombre rejects JSON null with unexpectedNull; if the key never appears,
                // missingProperty is thrown after the loop instead.
                0 -> nombre = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nombre",
                        "nombre", reader)
                1 -> {
                    // A JSON null is stored and still clears the bit, so an explicit null replaces
                    // the default rather than falling back to it; for example "activo": null
                    // yields null, not true.
                    contacto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    telefono = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    porcentajeGanancia = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    categoriasPermitidas = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    notas = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    activo = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff01 leaves only bit 0 set, meaning all seven optional keys were present. Example:
        // a body with just nombre and activo leaves mask0 at 0xffffff7f, so the reflective branch
        // runs and the properties from contacto through notas take their defaults,
        // porcentajeGanancia becoming 0.0.
        if (mask0 == 0xffffff01.toInt()) {
            // All parameters with default values are present.
            return CreateInversorRequest(
                nombre = nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
                contacto = contacto,
                telefono = telefono,
                email = email,
                porcentajeGanancia = porcentajeGanancia,
                categoriasPermitidas = categoriasPermitidas,
                notas = notas,
                activo = activo
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CreateInversorRequest> = this.constructorRef ?:
                CreateInversorRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Double::class.javaObjectType, String::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Cached after the first lookup; Volatile makes the stored reference visible
                    // to other threads, though concurrent first calls may each perform the lookup.
                    this.constructorRef = it
                }
            // Unread optional properties arrive as null and are replaced by defaults because their
            // mask bit is set, while read ones, explicit nulls included, are kept. The trailing
            // null fills the marker parameter.
            return localConstructor.newInstance(
                nombre ?: throw Util.missingProperty("nombre", "nombre", reader),
                contacto,
                telefono,
                email,
                porcentajeGanancia,
                categoriasPermitidas,
                notas,
                activo,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateInversorRequest?) {
        // A null request is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are always written, nulls included as values, so output read back by
        // fromJson takes the non-reflective branch.
        writer.beginObject()
        writer.name("nombre")
        stringAdapter.toJson(writer, value_.nombre)
        writer.name("contacto")
        nullableStringAdapter.toJson(writer, value_.contacto)
        writer.name("telefono")
        nullableStringAdapter.toJson(writer, value_.telefono)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("porcentaje_ganancia")
        nullableDoubleAdapter.toJson(writer, value_.porcentajeGanancia)
        writer.name("categorias_permitidas")
        nullableStringAdapter.toJson(writer, value_.categoriasPermitidas)
        writer.name("notas")
        nullableStringAdapter.toJson(writer, value_.notas)
        writer.name("activo")
        nullableBooleanAdapter.toJson(writer, value_.activo)
        writer.endObject()
    }
}
