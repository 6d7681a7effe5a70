/*
 * Converts SimpleUser to and from a JSON object with the keys uid, name and avatar, using Moshi
 * adapters looked up once when this adapter is built. fromJson stores each known key in a local
 * and skips any unknown key. It builds SimpleUser only after the whole object has been read, so
 * key order in the input does not matter. toJson always writes the three keys in a fixed order.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("RedundantVisibilityModifier")
public class SimpleUserJsonAdapter(moshi: Moshi) : JsonAdapter<SimpleUser>() {
    /**
     * selectName returns the index of the matched key in this list, so the order here must match
     * branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "uid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "avatar")

    public override fun toString(): String = "GeneratedJsonAdapter(SimpleUser)"

    public override fun fromJson(reader: JsonReader): SimpleUser {
        // Each local stays null until its key is seen, and a repeated key overwrites the earlier
        // value. For example, {"uid":7,"name":"a","x":1} gives uid 7, name "a" and avatar null.
        var uid: Long? = null
        var name: String? = null
        var avatar: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> uid = longAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'uid' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'name' was null at ${reader.path}")
                // An explicit null and a missing avatar key both leave avatar null.
                2 -> avatar = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // uid and name must both appear; if either key is missing, this throws after the object
        // has already been closed.
        return SimpleUser(uid ?: throw JsonDataException("Required property 'uid' missing at ${reader.path}"),
                name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"), avatar)
    }

    public override fun toJson(writer: JsonWriter, value: SimpleUser?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        longAdapter.toJson(writer, value.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        // avatar is written even when it is null; whether the name is kept then depends on the
        // writer's serializeNulls setting.
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.endObject()
    }
}
