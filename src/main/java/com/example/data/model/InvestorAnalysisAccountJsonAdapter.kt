/*
 * Converts InvestorAnalysisAccount to and from a JSON object with five nullable number fields.
 * fromJson reads the object once, storing each known value and clearing one mask bit for each
 * field it sees. If every field was seen, it calls the primary constructor. Otherwise it calls the
 * Kotlin default-argument constructor, looked up by reflection and cached, so absent fields take
 * the class's defaults. toJson writes the same five names in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvestorAnalysisAccountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvestorAnalysisAccount>() {

    /**
     * selectName returns an index into this list, so its order fixes which when branch and which
     * mask bit each name gets. Reorder the list and the branches together, or values land in the
     * wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "saldo", "disponible_a_pagar", "adeudo_inversor", "devengos",
            "pagos"
        )

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "saldo")

    /**
     * Filled by the first fromJson call that lacks a field and reused after that. Two threads may
     * both look it up at first, and either result behaves the same.
     */
    @Volatile
    private var constructorRef: Constructor<InvestorAnalysisAccount>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(InvestorAnalysisAccount)"

    override fun fromJson(reader: JsonReader): InvestorAnalysisAccount {
        var saldo: Double? = null
        var disponibleAPagar: Double? = null
        var adeudoInversor: Double? = null
        var devengos: Double? = null
        var pagos: Double? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so it is consumed here before
                    // its value is skipped, whether that value is nested or not.
                    reader.skipValue()
                }
                // saldo
                0 -> {
                    saldo = nullableDoubleAdapter.fromJson(reader)
                    // The bit is cleared whatever was read, so an explicit JSON null stays null
                    // instead of taking the default. A repeated name overwrites the earlier value.
                    mask0 = mask0 and 1.inv()
                }
                // disponible_a_pagar
                1 -> {
                    disponibleAPagar = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                // adeudo_inversor
                2 -> {
                    adeudoInversor = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                // devengos
                3 -> {
                    devengos = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                // pagos
                4 -> {
                    pagos = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // Five fields clear bits 0 to 4 of -1, giving 0xffffffe0. An object with only saldo and
        // pagos leaves 0xffffffee, so the other branch runs and bits 1 to 3 select the defaults.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters present
            return InvestorAnalysisAccount(
                saldo,
                disponibleAPagar,
                adeudoInversor,
                devengos,
                pagos,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<InvestorAnalysisAccount> =
                this.constructorRef ?: InvestorAnalysisAccount::class.java.getDeclaredConstructor(
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                saldo,
                disponibleAPagar,
                adeudoInversor,
                devengos,
                pagos,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvestorAnalysisAccount?) {
        if (value_ == null) {
            // Callers writing a null must wrap this adapter with nullSafe(). Nothing has been
            // written to the writer before this throw.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("saldo")
        nullableDoubleAdapter.toJson(writer, value_.saldo)
        writer.name("disponible_a_pagar")
        nullableDoubleAdapter.toJson(writer, value_.disponibleAPagar)
        writer.name("adeudo_inversor")
        nullableDoubleAdapter.toJson(writer, value_.adeudoInversor)
        writer.name("devengos")
        nullableDoubleAdapter.toJson(writer, value_.devengos)
        writer.name("pagos")
        nullableDoubleAdapter.toJson(writer, value_.pagos)
        writer.endObject()
    }
}
