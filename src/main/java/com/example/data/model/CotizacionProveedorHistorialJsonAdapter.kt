/*
 * Converts CotizacionProveedorHistorial objects to and from JSON with Moshi, mapping snake_case
 * keys such as proveedor_nombre to the model's properties. fromJson walks the keys once. It stores
 * each value in a local and clears a bit in mask0 for every optional key it sees, while id must be
 * present and non-null. The mask then decides between calling the constructor directly and calling
 * a cached reflective constructor that lets the class supply defaults for absent keys. toJson
 * writes all twelve keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CotizacionProveedorHistorialJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CotizacionProveedorHistorial>() {

    /**
     * selectName returns the index of a key in this list, and fromJson's branches and mask bits
     * are numbered by that index, so inserting a key means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "fecha",
        "folio",
        "proveedor_nombre",
        "id_proveedor",
        "telefono",
        "num_productos",
        "total",
        "estado",
        "tipo_documento",
        "pdf_generado",
        "pdf_url_path",
    )

    /**
     * Primitive int adapter used only for id, the one property fromJson treats as required.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "id",
    )

    /**
     * Serves all seven String? properties, not only fecha.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "fecha",
    )

    /**
     * Serves both idProveedor and numProductos.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "idProveedor",
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(
        Double::class.javaObjectType,
        emptySet(),
        "total",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(),
        "pdfGenerado",
    )

    @Volatile
    private var constructorRef: Constructor<CotizacionProveedorHistorial>? = null

    override fun toString(): String = buildString(capacity = 50) {
        append("GeneratedJsonAdapter(CotizacionProveedorHistorial)")
    }

    override fun fromJson(reader: JsonReader): CotizacionProveedorHistorial {
        // Starts with every bit set, and reading the key at index n clears bit n. Bit 0 is never
        // cleared because id takes no default.
        var mask0 = -1
        reader.beginObject()
        var id: Int? = null
        var fecha: String? = null
        var folio: String? = null
        var proveedorNombre: String? = null
        var idProveedor: Int? = null
        var telefono: String? = null
        var numProductos: Int? = null
        var total: Double? = null
        var estado: String? = null
        var tipoDocumento: String? = null
        var pdfGenerado: Boolean? = null
        var pdfUrlPath: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // A JSON null for id fails here with unexpectedNull, while an absent id fails
                    // after the loop with missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    fecha = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // reaches the constructor instead of a default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    folio = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    proveedorNombre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    idProveedor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    telefono = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    numProductos = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    total = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    estado = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    tipoDocumento = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    pdfGenerado = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    pdfUrlPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields don't
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 4094 is 2+4+...+2048, bits 1 to 11, so equality means every optional key was read. If
        // only total is missing, bit 128 stays set and the reflective branch runs.
        if (mask0 == 4094.inv()) {
            return CotizacionProveedorHistorial(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                fecha = fecha,
                folio = folio,
                proveedorNombre = proveedorNombre,
                idProveedor = idProveedor,
                telefono = telefono,
                numProductos = numProductos,
                total = total,
                estado = estado,
                tipoDocumento = tipoDocumento,
                pdfGenerado = pdfGenerado,
                pdfUrlPath = pdfUrlPath,
            )
        } else {
            // The Kotlin defaults constructor takes the twelve properties, then an int mask whose
            // set bits mark the parameters that get their declared defaults, then a marker.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CotizacionProveedorHistorial> =
                this.constructorRef ?: CotizacionProveedorHistorial::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    Double::class.javaObjectType, String::class.java, String::class.java, Boolean::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Absent values go in as null placeholders that the mask tells the constructor to
            // ignore, and the trailing null fills the marker.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                fecha,
                folio,
                proveedorNombre,
                idProveedor,
                telefono,
                numProductos,
                total,
                estado,
                tipoDocumento,
                pdfGenerado,
                pdfUrlPath,
                mask0,
                null
            )
        }
    }

    /**
     * Throws instead of writing JSON null, so callers who need null output wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CotizacionProveedorHistorial?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, and whether null-valued keys appear depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("fecha")
        nullableStringAdapter.toJson(writer, value_.fecha)
        writer.name("folio")
        nullableStringAdapter.toJson(writer, value_.folio)
        writer.name("proveedor_nombre")
        nullableStringAdapter.toJson(writer, value_.proveedorNombre)
        writer.name("id_proveedor")
        nullableIntAdapter.toJson(writer, value_.idProveedor)
        writer.name("telefono")
        nullableStringAdapter.toJson(writer, value_.telefono)
        writer.name("num_productos")
        nullableIntAdapter.toJson(writer, value_.numProductos)
        writer.name("total")
        nullableDoubleAdapter.toJson(writer, value_.total)
        writer.name("estado")
        nullableStringAdapter.toJson(writer, value_.estado)
        writer.name("tipo_documento")
        nullableStringAdapter.toJson(writer, value_.tipoDocumento)
        writer.name("pdf_generado")
        nullableBooleanAdapter.toJson(writer, value_.pdfGenerado)
        writer.name("pdf_url_path")
        nullableStringAdapter.toJson(writer, value_.pdfUrlPath)
        writer.endObject()
    }
}
