/*
 * Converts InvestorEvidenceItem to and from a JSON object with eight keys, where every value may
 * be null. fromJson reads the keys in any order through three shared per-type adapters and records
 * in a bit mask which keys appeared. It then calls the primary constructor directly, or, if any
 * key was absent, calls the Kotlin synthetic default-argument constructor, which it finds by
 * reflection and caches in constructorRef. toJson writes all eight keys in a fixed order. Each
 * name's position in options must match the index its branch handles in fromJson.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [InvestorEvidenceItem], using nullable types for every field.
 */
class InvestorEvidenceItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvestorEvidenceItem>() {

    @Volatile
    private var constructorRef: Constructor<InvestorEvidenceItem>? = null

    /**
     * The index order here is the contract for the when branches in fromJson: 0 is id and 7 is
     * url. Reordering either side maps values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "origen",
        "notas",
        "nombre_original",
        "mime",
        "fecha",
        "entregado",
        "url"
    )

    /**
     * The boxed Integer type lets a JSON null decode to null instead of failing.
     */
    private val intNullableAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    /**
     * One String adapter serves all six text fields.
     */
    private val stringNullableAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "origen")

    /**
     * The boxed Boolean type, like the Integer one, lets entregado accept JSON null.
     */
    private val boolNullableAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "entregado")

    override fun toString(): String = "GeneratedJsonAdapter(InvestorEvidenceItem)"

    override fun fromJson(reader: JsonReader): InvestorEvidenceItem {
        // The mask starts with every bit set, and each recognised name clears its own bit, from
        // 0x1 for id through 0x80 for url. Once all eight names are seen the low byte is zero, so
        // the value is -256.
        var mask0 = -1
        var id: Int? = null
        var origen: String? = null
        var notas: String? = null
        var nombreOriginal: String? = null
        var mime: String? = null
        var fecha: String? = null
        var entregado: Boolean? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intNullableAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // kept rather than replaced by the constructor default. A repeated key
                    // overwrites the earlier value.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    origen = stringNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    notas = stringNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    nombreOriginal = stringNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    mime = stringNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    fecha = stringNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    entregado = boolNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    url = stringNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Keys not listed in options are skipped together with their values, so extra
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every field was present: no constructor defaults are needed.
        if (mask0 == -256) {
            return InvestorEvidenceItem(
                id = id,
                origen = origen,
                notas = notas,
                nombreOriginal = nombreOriginal,
                mime = mime,
                fecha = fecha,
                entregado = entregado,
                url = url
            )
        }

        // Missing fields fall back to the constructor defaults via the synthetic constructor.
        val localConstructor: Constructor<InvestorEvidenceItem> = this.constructorRef
            ?: InvestorEvidenceItem::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Bits still set mark the parameters whose defaults the synthetic constructor substitutes.
        // For example, JSON with only id and url gives mask0 = -1 and not 0x81 = -130, so the
        // other six parameters take their defaults. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id,
            origen,
            notas,
            nombreOriginal,
            mime,
            fecha,
            entregado,
            url,
            mask0,
            null
        )
    }

    /**
     * A null item throws instead of being written as JSON null. Every key is written, including
     * keys whose values are null.
     */
    override fun toJson(writer: JsonWriter, value_: InvestorEvidenceItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val item = value_
        writer.beginObject()
        writer.name("id")
        intNullableAdapter.toJson(writer, item.id)
        writer.name("origen")
        stringNullableAdapter.toJson(writer, item.origen)
        writer.name("notas")
        stringNullableAdapter.toJson(writer, item.notas)
        writer.name("nombre_original")
        stringNullableAdapter.toJson(writer, item.nombreOriginal)
        writer.name("mime")
        stringNullableAdapter.toJson(writer, item.mime)
        writer.name("fecha")
        stringNullableAdapter.toJson(writer, item.fecha)
        writer.name("entregado")
        boolNullableAdapter.toJson(writer, item.entregado)
        writer.name("url")
        stringNullableAdapter.toJson(writer, item.url)
        writer.endObject()
    }
}
