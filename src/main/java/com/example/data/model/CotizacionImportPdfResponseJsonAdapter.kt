/*
 * Converts between JSON objects and CotizacionImportPdfResponse using Moshi, mapping the JSON key
 * texto_extraido to the textoExtraido property. fromJson collects each key into a local variable
 * and uses a bit mask to track which of the four optional keys appeared. If all four appeared, it
 * calls the primary constructor; otherwise it calls a cached reflective defaults constructor,
 * which gives the missing properties their declared null defaults. toJson writes the five keys
 * back in the same order, and success must be present and non-null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class CotizacionImportPdfResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CotizacionImportPdfResponse>() {
    /**
     * The position of each key here drives the matching when branch and the mask bit that branch
     * clears in fromJson, so the three must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "lineas",
            "texto_extraido", "encontrados", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "success")

    private val nullableListOfCotizacionLineaTextoAdapter:
            JsonAdapter<List<CotizacionLineaTexto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CotizacionLineaTexto::class.java), emptySet(), "lineas")

    /**
     * Shared by texto_extraido and message, so both keys read and write as nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "textoExtraido")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "encontrados")

    @Volatile
    private var constructorRef: Constructor<CotizacionImportPdfResponse>? = null

    
    override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter(").append("CotizacionImportPdfResponse")
            .append(')') }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): CotizacionImportPdfResponse {
        var success: Boolean? = null
        var lineas: List<CotizacionLineaTexto>? = null
        var textoExtraido: String? = null
        var encontrados: Int? = null
        var message: String? = null
        // Bits 1 to 4 stand for lineas, textoExtraido, encontrados and message, and a cleared bit
        // means the key was read even if its value was null; bit 0, for success, stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = booleanAdapter.fromJson(reader)
                    // A success key that is present but null fails here; a missing success key
                    // fails only after the whole object is read.
                    if (success == null) {
                        throw Util.unexpectedNull("success", "success", reader)
                    }
                }
                1 -> {
                    lineas = nullableListOfCotizacionLineaTextoAdapter.fromJson(reader)
                    // A repeated key overwrites the earlier value, and the cleared bit stays
                    // cleared.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    textoExtraido = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    encontrados = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE1 has exactly bits 1 to 4 cleared. For example, {"success":true,"message":"ok"}
        // leaves mask0 at 0xFFFFFFEF, so the defaults constructor runs and sets lineas,
        // textoExtraido and encontrados to null.
        if (mask0 == 0xFFFFFFE1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CotizacionImportPdfResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                lineas = lineas,
                textoExtraido = textoExtraido,
                encontrados = encontrados,
                message = message
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<CotizacionImportPdfResponse> = this.constructorRef ?:
                CotizacionImportPdfResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType
                , List::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The argument order must match the parameter types in getDeclaredConstructor: the
            // five properties, then mask0 marking the defaulted parameters, then null for the
            // marker.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                lineas,
                textoExtraido,
                encontrados,
                message,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Every property is handed to the writer, including nulls, whose output depends on the
     * writer's serializeNulls setting; a null root throws instead of being written.
     */
    override fun toJson(writer: JsonWriter, value_: CotizacionImportPdfResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("lineas")
        nullableListOfCotizacionLineaTextoAdapter.toJson(writer, value_.lineas)
        writer.name("texto_extraido")
        nullableStringAdapter.toJson(writer, value_.textoExtraido)
        writer.name("encontrados")
        nullableIntAdapter.toJson(writer, value_.encontrados)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
