/*
 * Converts CatalogoGenerarRequest to and from JSON, using one delegate adapter per property type,
 * each built once from the Moshi instance. fromJson reads keys in any order and records in a bit
 * mask which properties were present. If all six arrived, it calls the primary constructor.
 * Otherwise it calls the Kotlin default-arguments constructor, looked up by reflection and cached,
 * so that absent properties get their declared defaults. toJson always writes all six keys in
 * declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CatalogoGenerarRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CatalogoGenerarRequest>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, so
     * reordering the names means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("limite", "categoria",
            "solo_con_stock", "id_inversor", "precios_compra", "ocultar_proveedor")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "limite")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "categoria")

    /**
     * One Boolean adapter serves soloConStock, preciosCompra and ocultarProveedor.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "soloConStock")

    /**
     * Uses the boxed Int type, so a JSON null decodes to null instead of failing as it would with
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "idInversor")

    @Volatile
    private var constructorRef: Constructor<CatalogoGenerarRequest>? = null

    /**
     * Capacity 44 matches the built text exactly: a 21-character prefix, the 22-character class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("CatalogoGenerarRequest").append(')') }

    override fun fromJson(reader: JsonReader): CatalogoGenerarRequest {
        // These starting values reach the constructor only when their key is absent, and then the
        // still-set mask bit makes it use the declared default instead.
        var limite: Int? = 0
        var categoria: String? = null
        var soloConStock: Boolean? = false
        var idInversor: Int? = null
        var preciosCompra: Boolean? = false
        var ocultarProveedor: Boolean? = false
        // -1 has every bit set; bit n, for n from 0 to 5, stays set while the nth constructor
        // parameter is missing from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Keys outside options, such as extra fields from the server, are ignored
                    // rather than raising an error.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null property throws, naming both the Kotlin
                    // property and the JSON key.
                    limite = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limite",
                            "limite", reader)
                    mask0 = mask0 and 0x0000001.inv()
                }
                1 -> {
                    categoria = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoria",
                            "categoria", reader)
                    mask0 = mask0 and 0x0000002.inv()
                }
                2 -> {
                    soloConStock = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("soloConStock",
                            "solo_con_stock", reader)
                    mask0 = mask0 and 0x0000004.inv()
                }
                3 -> {
                    // There is no null check here: an explicit null is accepted and still clears
                    // bit 3, which matches the null default.
                    idInversor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000008.inv()
                }
                4 -> {
                    preciosCompra = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preciosCompra",
                            "precios_compra", reader)
                    mask0 = mask0 and 0x0000010.inv()
                }
                5 -> {
                    ocultarProveedor = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("ocultarProveedor", "ocultar_proveedor", reader)
                    mask0 = mask0 and 0x0000020.inv()
                }
            }
        }
        reader.endObject()
        // The mask equals this value only when all six low bits were cleared. Example:
        // {"limite":10} leaves mask0 = ~0x1, so the reflective branch runs and the other five
        // properties take their defaults.
        if (mask0 == 0x000003f.inv()) {
            // All parameters with defaults are set, invoke the constructor directly
            val _result = CatalogoGenerarRequest(
                limite = limite!!,
                categoria = categoria!!,
                soloConStock = soloConStock!!,
                idInversor = idInversor,
                preciosCompra = preciosCompra!!,
                ocultarProveedor = ocultarProveedor!!
            )
            return _result
        } else {
            // Reflectively get the constructor and create an instance that will also apply the
            // defaults for all absent parameters. Cache the constructor for future invocations.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CatalogoGenerarRequest> = this.constructorRef ?:
                    CatalogoGenerarRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it}
            // The trailing mask0 and null fill the synthetic constructor's extra int and marker
            // parameters; it reads only the bits of parameters that have defaults.
            val _result = localConstructor.newInstance(
                limite,
                categoria,
                soloConStock,
                idInversor,
                preciosCompra,
                ocultarProveedor,
                mask0,
                null
            )
            return _result
        }
    }

    /**
     * Writes every property under its JSON name, default-valued ones included.
     */
    override fun toJson(writer: JsonWriter, value_: CatalogoGenerarRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("limite")
        intAdapter.toJson(writer, value_.limite)
        writer.name("categoria")
        stringAdapter.toJson(writer, value_.categoria)
        writer.name("solo_con_stock")
        booleanAdapter.toJson(writer, value_.soloConStock)
        writer.name("id_inversor")
        // For a null idInversor, Moshi's JsonWriter drops the key unless serializeNulls is
        // enabled.
        nullableIntAdapter.toJson(writer, value_.idInversor)
        writer.name("precios_compra")
        booleanAdapter.toJson(writer, value_.preciosCompra)
        writer.name("ocultar_proveedor")
        booleanAdapter.toJson(writer, value_.ocultarProveedor)
        writer.endObject()
    }
}
