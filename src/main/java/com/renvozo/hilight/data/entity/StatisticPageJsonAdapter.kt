/*
 * Reads and writes StatisticPage as a JSON object with the keys pageId, data and type. pageId must
 * be present and non-null, data may be missing or null, and type falls back to the constructor's
 * value when absent. fromJson matches keys through options and skips any other key along with its
 * value. It builds the page from pageId and data, then copies in type only if it was read.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("RedundantVisibilityModifier")
public class StatisticPageJsonAdapter(moshi: Moshi) : JsonAdapter<StatisticPage>() {
    /**
     * The order of these keys fixes the branch indexes 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageId", "data", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "pageId")

    /**
     * Map values go through Moshi's adapter for Any, so nested objects become maps and numbers
     * become Double.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Any::class.java), emptySet(), "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "type")

    public override fun toString(): String = "GeneratedJsonAdapter(StatisticPage)"

    public override fun fromJson(reader: JsonReader): StatisticPage {
        var pageId: String? = null
        var data: Map<String, Any>? = null
        // type stays null until it is read, so {"pageId":"p","type":0} gives 0 while
        // {"pageId":"p"} keeps the default.
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pageId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'pageId' was null at ${reader.path}")
                1 -> data = nullableMapOfStringAnyAdapter.fromJson(reader)
                2 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // result.type supplies the fallback, so this adapter never hard-codes the default value
        // for type.
        val result = StatisticPage(pageId ?: throw JsonDataException(
                "Required property 'pageId' missing at ${reader.path}"), data)
        // An absent type keeps the constructor default.
        return result.copy(type = type ?: result.type)
    }

    public override fun toJson(writer: JsonWriter, value: StatisticPage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageId")
        stringAdapter.toJson(writer, value.pageId)
        writer.name("data")
        // A null data is still passed to the writer; whether the name appears then depends on its
        // serializeNulls setting.
        nullableMapOfStringAnyAdapter.toJson(writer, value.data)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
