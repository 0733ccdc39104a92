/*
 * Converts InvestorEvidenceMarkRequest to and from a JSON object with a single ids array of
 * integers. Unlike the other adapters it needs no mask or reflective constructor. An absent ids is
 * handled inline by substituting an empty list, which matches the class default.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** Moshi adapter for [InvestorEvidenceMarkRequest]. */
class InvestorEvidenceMarkRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvestorEvidenceMarkRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("ids")

    /**
     * Elements use the boxed Integer type, as the parameterized List type requires.
     */
    private val listIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "ids"
        )

    override fun toString(): String = "GeneratedJsonAdapter(InvestorEvidenceMarkRequest)"

    override fun fromJson(reader: JsonReader): InvestorEvidenceMarkRequest {
        var ids: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for ids is rejected with an exception rather than treated
                // as an empty list.
                0 -> ids = listIntAdapter.fromJson(reader)
                    ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                        "ids", "ids", reader
                    )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // ids is still null only when the key never appeared, and orEmpty turns that case into an
        // empty list. Unknown keys were skipped above.
        return InvestorEvidenceMarkRequest(ids = ids.orEmpty())
    }

    override fun toJson(writer: JsonWriter, value_: InvestorEvidenceMarkRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val item = value_
        writer.beginObject()
        writer.name("ids")
        listIntAdapter.toJson(writer, item.ids)
        writer.endObject()
    }
}
