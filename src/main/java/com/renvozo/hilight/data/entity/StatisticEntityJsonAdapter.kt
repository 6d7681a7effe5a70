/*
 * Reads and writes StatisticEntity as a JSON object with the keys event, data, type, source,
 * duration and flag. Only event must be present. data may be missing or null, and type, source,
 * duration and flag use the constructor's values when absent. fromJson matches keys against
 * options and builds the entity from event and data. It then copies in only the numbers that were
 * actually read. A single intAdapter serves type, source and flag.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("RedundantVisibilityModifier")
public class StatisticEntityJsonAdapter(moshi: Moshi) : JsonAdapter<StatisticEntity>() {
    /**
     * Indexes 0 to 5 in this list are the branch numbers in fromJson, so adding or reordering a
     * key means updating both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("event", "data", "type",
            "source", "duration", "flag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "event")

    /**
     * Map values are decoded through Moshi's adapter for Any, so nested JSON arrives as plain
     * maps, lists, strings, booleans or Double numbers; for example, 3 becomes 3.0.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Any::class.java), emptySet(), "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "duration")

    public override fun toString(): String = "GeneratedJsonAdapter(StatisticEntity)"

    public override fun fromJson(reader: JsonReader): StatisticEntity {
        var event: String? = null
        var data: Map<String, Any>? = null
        // Boxed nullable locals tell a missing key apart from zero. {"event":"e","type":0} sets
        // type to 0, while {"event":"e"} leaves it null so that the default is used.
        var type: Int? = null
        var source: Int? = null
        var duration: Long? = null
        var flag: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, here and in every branch below.
                0 -> event = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'event' was null at ${reader.path}")
                1 -> data = nullableMapOfStringAnyAdapter.fromJson(reader)
                2 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}")
                3 -> source = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'source' was null at ${reader.path}")
                4 -> duration = longAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'duration' was null at ${reader.path}")
                5 -> flag = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'flag' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // event must have been read; without it the object is rejected, even if every other key
        // was present.
        val result = StatisticEntity(event ?: throw JsonDataException(
                "Required property 'event' missing at ${reader.path}"), data)
        // Properties absent from the JSON keep the constructor defaults.
        return result.copy(type = type ?: result.type,
                source = source ?: result.source,
                duration = duration ?: result.duration,
                flag = flag ?: result.flag)
    }

    public override fun toJson(writer: JsonWriter, value: StatisticEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event")
        stringAdapter.toJson(writer, value.event)
        writer.name("data")
        // data is written even when it is null; whether the name is kept then depends on the
        // writer's serializeNulls setting.
        nullableMapOfStringAnyAdapter.toJson(writer, value.data)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("source")
        intAdapter.toJson(writer, value.source)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("flag")
        intAdapter.toJson(writer, value.flag)
        writer.endObject()
    }
}
