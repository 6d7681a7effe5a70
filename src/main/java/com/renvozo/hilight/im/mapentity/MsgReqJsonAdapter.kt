/*
 * Converts MsgReq to and from a JSON object with Moshi, using one name per property. fromJson
 * reads names in any order into local nullable slots and requires uid, type, content, name and
 * avatar. It then builds the object twice, so that width, height, localId and localMsg fall back
 * to the constructor's defaults when they are absent. toJson writes all nine names in a fixed
 * order. The three delegate adapters are fetched once from the Moshi passed in and shared by every
 * property of their type.
 */
package com.renvozo.hilight.im.mapentity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MsgReqJsonAdapter(moshi: Moshi) : JsonAdapter<MsgReq>() {
    /**
     * Each name's position here is the index selectName returns, so the when branches in fromJson
     * depend on this order. A new name must be appended here and given a branch with the matching
     * index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "type", "content",
            "name", "avatar", "width", "height", "localId", "localMsg")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "type")

    /**
     * This is kept apart from stringAdapter because localId is the only property that accepts a
     * JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "localId")

    override fun fromJson(reader: JsonReader): MsgReq {
        var uid: String? = null
        var type: Int? = null
        var content: String? = null
        var name: String? = null
        var avatar: String? = null
        var width: Int? = null
        var height: Int? = null
        var localId: String? = null
        // Tracks whether "localId" was present, since an explicit null must be kept.
        var localIdSet = false
        var localMsg: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 without consuming an unknown name, which is why that branch
            // calls skipName before skipValue. If a name appears twice, the later value overwrites
            // the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null under any name except localId is rejected here, before the
                // missing-property checks after the loop are reached.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
                1 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                2 -> content = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'content' was null at ${reader.path}")
                3 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                4 -> avatar = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'avatar' was null at ${reader.path}")
                5 -> width = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'width' was null at ${reader.path}")
                6 -> height = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'height' was null at ${reader.path}")
                7 -> {
                    localId = nullableStringAdapter.fromJson(reader)
                    localIdSet = true
                }
                8 -> localMsg = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'localMsg' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the five required values are passed, so this first instance carries the
        // constructor's defaults for the other four properties.
        val result = MsgReq(
                uid = uid ?: throw JsonDataException("Required property 'uid' missing at ${reader.path}"),
                type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
                content = content ?: throw JsonDataException("Required property 'content' missing at ${reader.path}"),
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                avatar = avatar ?: throw JsonDataException("Required property 'avatar' missing at ${reader.path}")

        )
        // Each optional slot that is still null falls back to result's default. For localId, null
        // is itself a valid value, so the flag decides: {"localId":null} gives null, while leaving
        // the name out gives the default.
        return MsgReq(
                uid = result.uid,
                type = result.type,
                content = result.content,
                name = result.name,
                avatar = result.avatar,
                width = width ?: result.width,
                height = height ?: result.height,
                localId = if (localIdSet) localId else result.localId,
                localMsg = localMsg ?: result.localMsg
        )
    }

    /**
     * Every property is written, including ones equal to their defaults. A null localId goes to
     * the writer as a JSON null, and the writer's serializeNulls setting decides whether that name
     * is emitted.
     */
    override fun toJson(writer: JsonWriter, value: MsgReq?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("localId")
        nullableStringAdapter.toJson(writer, value.localId)
        writer.name("localMsg")
        intAdapter.toJson(writer, value.localMsg)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MsgReq)"
}
