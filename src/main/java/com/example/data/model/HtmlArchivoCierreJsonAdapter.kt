/*
 * Converts between HtmlArchivoCierre and JSON objects with the keys rol, nombre, archivo, html_url
 * and id_inversor. fromJson reads each recognised key through one shared nullable String adapter
 * or the Int adapter, and clears one bit per key in a mask. With every key present it calls the
 * primary constructor. Otherwise it calls a reflective constructor that takes defaults and caches
 * it. toJson writes the five keys back in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON → [HtmlArchivoCierre].
 */
class HtmlArchivoCierreJsonAdapter(moshi: Moshi) : JsonAdapter<HtmlArchivoCierre>() {
    @Volatile
    private var constructorRef: Constructor<HtmlArchivoCierre>? = null

    /**
     * The order of these keys fixes the indices that selectName returns, so it must stay aligned
     * with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "rol",
        "nombre",
        "archivo",
        "html_url",
        "id_inversor"
    )

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "rol"
    )

    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "idInversor"
    )

    override fun toString(): String = "GeneratedJsonAdapter(HtmlArchivoCierre)"

    override fun fromJson(reader: JsonReader): HtmlArchivoCierre? {
        var rol: String? = null
        var nombre: String? = null
        var archivoJson: String? = null
        var htmlUrl: String? = null
        var idInversor: Int? = null
        // Each bit set marks a field absent from the JSON, so the constructor default applies.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1, and the key is skipped with its value. A key given as JSON
            // null still clears its bit, so null replaces the constructor default.
            when (reader.selectName(options)) {
                0 -> {
                    rol = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    nombre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    archivoJson = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    htmlUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    idInversor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all five bits leaves -1 with its low five bits zero, which is -32. For example,
        // JSON with only rol and nombre gives -1 and not 3 = -4. Bits 4, 8 and 16 stay set, so
        // archivo, htmlUrl and idInversor take their constructor defaults through the reflective
        // branch below.
        if (mask0 == -32) {
            return HtmlArchivoCierre(
                rol = rol,
                nombre = nombre,
                archivo = archivoJson,
                htmlUrl = htmlUrl,
                idInversor = idInversor
            )
        }
        // The signature is the four Strings, the nullable Int, the mask as a primitive int and the
        // marker type. It matches the seven arguments passed to newInstance, where the marker slot
        // gets null.
        val localConstructor = this.constructorRef ?: HtmlArchivoCierre::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(rol, nombre, archivoJson, htmlUrl, idInversor, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: HtmlArchivoCierre?) {
        // A null value cannot be written here. Callers needing nulls wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rol")
        nullableStringAdapter.toJson(writer, value.rol)
        writer.name("nombre")
        nullableStringAdapter.toJson(writer, value.nombre)
        writer.name("archivo")
        nullableStringAdapter.toJson(writer, value.archivo)
        writer.name("html_url")
        nullableStringAdapter.toJson(writer, value.htmlUrl)
        writer.name("id_inversor")
        nullableIntAdapter.toJson(writer, value.idInversor)
        writer.endObject()
    }
}
