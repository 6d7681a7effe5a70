/*
 * Converts between PuffManager.DecryptData and a JSON object whose only field is the string
 * "data", in both directions, using Moshi's String adapter for the value. fromJson matches keys
 * through a prebuilt Options table, skips any other key, and requires "data" to be both present
 * and non-null; toJson writes that single key back.
 */
package com.renvozo.hilight.manager

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PuffManager_DecryptDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PuffManager.DecryptData>() {

    /**
     * selectName returns 0 for "data", the only name in this table, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of(
                    "data"
            )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "data")

    override fun fromJson(reader: JsonReader): PuffManager.DecryptData {
        reader.beginObject()

        var data: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "data" appears more than once, each later value overwrites the earlier one,
                // so the last value wins.
                0 -> data = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return PuffManager.DecryptData(
            data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
        )
    }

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
