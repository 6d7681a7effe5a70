/*
 * Converts MsgReq to and from JSON objects for Moshi. fromJson reads fields in any order, matching
 * each name against options by index. It keeps each value in a local and builds the object only
 * after the whole JSON object is consumed. Required properties are validated at the end, and
 * optional ones fall back to the constructor defaults when absent. toJson writes every property in
 * a fixed order, using the same three delegate adapters created once in the constructor.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MsgReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MsgReq>() {
    /**
     * selectName returns the position in this list, so the order here must match the numbered
     * branches in fromJson; reordering names would store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid",
            "type", "content", "name", "avatar", "width", "height", "localId",
            "localMsg", "ext")

    /**
     * Shared by the non-null String properties uid, content and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    /**
     * Shared by all four Int properties: type, width, height and localMsg.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    /**
     * Used for avatar, localId and ext, where null is an accepted value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "avatar")

    override fun toString(): String = "GeneratedJsonAdapter(MsgReq)"

    override fun fromJson(reader: JsonReader): MsgReq {
        var uid: String? = null
        var type: Int? = null
        var content: String? = null
        var name: String? = null
        var avatar: String? = null
        var width: Int? = null
        var height: Int? = null
        var localId: String? = null
        var localMsg: Int? = null
        var ext: String? = null
        // For nullable properties, a null local cannot tell an explicit JSON null from an absent
        // key, so these flags record presence; e.g. "avatar": null yields null, while no avatar
        // key yields the default empty string.
        var avatarSet = false
        var localIdSet = false
        var extSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uid = stringAdapter.fromJson(reader)
                    // A null here means the adapter produced null for this key, which a non-null
                    // property rejects with the path of the offending value.
                    if (uid == null) {
                        throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
                    }
                }
                1 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                    }
                }
                2 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw JsonDataException("Non-null value 'content' was null at ${reader.path}")
                    }
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                    }
                }
                4 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    avatarSet = true
                }
                5 -> {
                    width = intAdapter.fromJson(reader)
                    if (width == null) {
                        throw JsonDataException("Non-null value 'width' was null at ${reader.path}")
                    }
                }
                6 -> {
                    height = intAdapter.fromJson(reader)
                    if (height == null) {
                        throw JsonDataException("Non-null value 'height' was null at ${reader.path}")
                    }
                }
                7 -> {
                    localId = nullableStringAdapter.fromJson(reader)
                    localIdSet = true
                }
                8 -> {
                    localMsg = intAdapter.fromJson(reader)
                    if (localMsg == null) {
                        throw JsonDataException("Non-null value 'localMsg' was null at ${reader.path}")
                    }
                }
                9 -> {
                    ext = nullableStringAdapter.fromJson(reader)
                    extSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked after endObject because a required key may appear anywhere in the object; e.g.
        // an object without "uid" fails here even if every other property is present.
        if (uid == null) {
            throw JsonDataException("Required property 'uid' missing at ${reader.path}")
        }
        if (type == null) {
            throw JsonDataException("Required property 'type' missing at ${reader.path}")
        }
        if (content == null) {
            throw JsonDataException("Required property 'content' missing at ${reader.path}")
        }
        if (name == null) {
            throw JsonDataException("Required property 'name' missing at ${reader.path}")
        }
        // Build with defaults first so absent optional properties keep their default values.
        val result = MsgReq(
            uid = uid,
            type = type,
            content = content,
            name = name
        )
        // Non-null Int properties fall back with ?: since they are never null once read, while
        // nullable strings use the set flags; e.g. {"uid":"7","type":1,"content":"hi","name":"a"}
        // gives avatar "", width 0, height 0, localId null, localMsg 0, ext null.
        return MsgReq(
            uid = uid,
            type = type,
            content = content,
            name = name,
            avatar = if (avatarSet) avatar else result.avatar,
            width = width ?: result.width,
            height = height ?: result.height,
            localId = if (localIdSet) localId else result.localId,
            localMsg = localMsg ?: result.localMsg,
            ext = if (extSet) ext else result.ext
        )
    }

    override fun toJson(writer: JsonWriter, value: MsgReq?) {
        // Only non-null values are accepted here; nullable call sites need the nullSafe wrapper
        // named in the message.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including defaults, under the same names listed in options,
        // so fromJson can read the output back.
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
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("localId")
        nullableStringAdapter.toJson(writer, value.localId)
        writer.name("localMsg")
        intAdapter.toJson(writer, value.localMsg)
        writer.name("ext")
        nullableStringAdapter.toJson(writer, value.ext)
        writer.endObject()
    }
}
