/*
 * Converts ProveedorItem to and from JSON through Moshi, with one delegate adapter for each
 * property type. fromJson reads keys in any order into nullable locals and records in a bit mask
 * which defaulted fields appeared. It then calls either the primary constructor or a cached
 * reflected defaults constructor. toJson writes every property under its JSON key in a fixed
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adaptador JSON para ProveedorItem.
 */
class ProveedorItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProveedorItem>() {
    /**
     * Filled on the first parse that lacks an optional field; concurrent first calls may each look
     * it up, and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<ProveedorItem>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("id", "nombre", "contacto", "telefono", "total_productos")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "nombre")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "contacto")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "totalProductos")

    override fun toString(): String = StringBuilder(35)
        .append("GeneratedJsonAdapter(ProveedorItem)")
        .toString()

    override fun fromJson(reader: JsonReader): ProveedorItem {
        var id: Int? = null
        var nombre: String? = null
        var contacto: String? = null
        var telefono: String? = null
        var totalProductos: Int? = null

        // Bits cleared here mark the optional fields present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null for id fails here, while an absent id fails only after
                    // the object is closed; a repeated key overwrites the earlier value.
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    nombre = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nombre", "nombre", reader)
                }
                2 -> {
                    contacto = this.nullableStringAdapter.fromJson(reader)
                    // Bit 0x4 stands for the third constructor parameter. It is cleared even when
                    // the value read is null, so an explicit null is kept instead of being
                    // replaced by the default.
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    telefono = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    totalProductos = this.nullableIntAdapter.fromJson(reader)
                    // So "total_productos": null yields null, while an absent key yields the
                    // default 0.
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -29 is -1 with bits 0x4, 0x8 and 0x10 cleared, meaning all three defaulted fields were
        // present and the values can go straight to the primary constructor; JSON with only
        // contacto gives mask -5 and falls through.
        if (mask == -29) {
            if (id == null) throw Util.missingProperty("id", "id", reader)
            if (nombre == null) throw Util.missingProperty("nombre", "nombre", reader)
            return ProveedorItem(id, nombre, contacto, telefono, totalProductos)
        }
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // Kotlin's synthetic defaults constructor takes the five properties, then the int mask
            // whose set bits select defaults, then a marker passed as null.
            localConstructor = ProveedorItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (nombre == null) throw Util.missingProperty("nombre", "nombre", reader)
        val result = localConstructor.newInstance(id, nombre, contacto, telefono, totalProductos, mask, null)
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ProveedorItem?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("nombre")
        this.stringAdapter.toJson(writer, value_.nombre)
        writer.name("contacto")
        // Whether a null optional value is actually emitted depends on the writer's
        // null-serialization setting.
        this.nullableStringAdapter.toJson(writer, value_.contacto)
        writer.name("telefono")
        this.nullableStringAdapter.toJson(writer, value_.telefono)
        writer.name("total_productos")
        this.nullableIntAdapter.toJson(writer, value_.totalProductos)
        writer.endObject()
    }
}
