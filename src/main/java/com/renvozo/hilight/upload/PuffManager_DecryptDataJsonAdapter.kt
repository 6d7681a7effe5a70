/*
 * Reads and writes PuffManager.DecryptData as a JSON object holding one string under "data".
 * fromJson skips any other names. Both a JSON null and a missing "data" end in JsonDataException,
 * so a returned instance always has data set.
 */
package com.renvozo.hilight.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PuffManager_DecryptDataJsonAdapter(moshi: Moshi) : JsonAdapter<PuffManager.DecryptData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "data")

    override fun fromJson(reader: JsonReader): PuffManager.DecryptData {
        var data: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName does not consume an unknown name, hence skipName before skipValue. If
            // "data" is repeated, the last value is kept.
            when (reader.selectName(options)) {
                0 -> data = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'data' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PuffManager.DecryptData(
                data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
        )
    }

    /**
     * Exactly one name is written, so any other names that fromJson skipped are lost on a round
     * trip.
     */
    override fun toJson(writer: JsonWriter, value: PuffManager.DecryptData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        stringAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PuffManager.DecryptData)"
}
