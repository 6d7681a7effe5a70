/*
 * Converts FlutterMsgEntity to and from a thirteen-key JSON object, delegating the nested
 * "contacts" object to a Moshi adapter for Contact. fromJson reads each key by its index in
 * options and skips unknown keys. messageId, contacts, senderId, receiverId and content must
 * appear and be non-null, or a JsonDataException is thrown. type, isRead, width and height throw
 * on an explicit null but keep the entity's defaults when absent. createAt, sendState, localId and
 * ext track presence with flags, so only an absent key keeps the default. toJson writes every key
 * in the same order as options.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated JsonAdapter for [FlutterMsgEntity] using Moshi
 */
class FlutterMsgEntityJsonAdapter(moshi: Moshi) : JsonAdapter<FlutterMsgEntity>() {

    /**
     * Thirteen names map to indices 0 to 12, matching the when branches in fromJson, so any
     * insertion here must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("messageId", "contacts", "senderId", "receiverId",
            "type", "createAt", "content", "sendState", "isRead", "width", "height", "localId",
            "ext")

    /**
     * Shared by messageId, senderId, receiverId and content; intAdapter is likewise shared by
     * type, isRead, width and height.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "messageId")
    private val contactAdapter: JsonAdapter<FlutterMsgEntity.Contact> = moshi.adapter<FlutterMsgEntity.Contact>(FlutterMsgEntity.Contact::class.java, emptySet(), "contacts")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "type")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "createAt")
    /**
     * Int::class.javaObjectType requests the boxed Integer type, so sendState can carry a null
     * through parsing and writing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "sendState")

    override fun fromJson(reader: JsonReader): FlutterMsgEntity {
        var messageId: String? = null
        var contacts: FlutterMsgEntity.Contact? = null
        var senderId: String?= null
        var receiverId: String?=null
        var type: Int? = null
        var createAt: String? = null
        var content: String?=null
        var sendState: Int? = null
        var isRead: Int? = null
        var width: Int? = null
        var height: Int? = null
        var localId: String? = null
        var ext: String? = null
        // Presence flags for the four nullable fields; without them a JSON null would be
        // indistinguishable from a missing key.
        var createAtSet = false
        var sendStateSet = false
        var localIdSet = false
        var extSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name is consumed before its value is skipped, which keeps the
                    // reader aligned on the next key.
                    reader.skipValue()
                }
                0 -> messageId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'messageId' was null at " + reader.path)
                // The whole nested object is parsed by contactAdapter; a JSON null for it throws
                // instead of being stored.
                1 -> contacts = contactAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'contacts' was null at " + reader.path)
                2 -> senderId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'senderId' was null at " + reader.path)
                3 -> receiverId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'receiverId' was null at " + reader.path)
                // A missing "type" leaves this null, and the copy below substitutes the
                // constructor default.
                4 -> type = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'type' was null at " + reader.path)
                5 -> {
                    createAt = nullableStringAdapter.fromJson(reader)
                    createAtSet = true
                }
                6 -> content = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'content' was null at " + reader.path)
                7 -> {
                    sendState = nullableIntAdapter.fromJson(reader)
                    sendStateSet = true
                }
                // isRead is an int here, not a boolean, and it follows the same rule as type: null
                // throws and absent falls back.
                8 -> isRead = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'isRead' was null at " + reader.path)
                9-> width = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'width' was null at " + reader.path)
                10 -> height = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'height' was null at " + reader.path)
                11 -> {
                    localId = nullableStringAdapter.fromJson(reader)
                    localIdSet = true
                }
                12 -> {
                    ext = nullableStringAdapter.fromJson(reader)
                    extSet = true
                }
            }
        }
        reader.endObject()
        // Build with the entity's own defaults, then overlay what was actually present in the JSON
        val result = FlutterMsgEntity(
                messageId = messageId
                        ?: throw JsonDataException("Required property 'messageId' missing at " + reader.path),
                contacts = contacts
                        ?: throw JsonDataException("Required property 'contacts' missing at " + reader.path),
                senderId = senderId
                        ?: throw JsonDataException("Required property 'senderId' missing at " + reader.path),
                receiverId = receiverId
                        ?: throw JsonDataException("Required property 'receiverId' missing at " + reader.path),
                content = content
                        ?: throw JsonDataException("Required property 'content' missing at " + reader.path))
        // The copy overlays the parsed values. With "sendState":null present, sendState becomes
        // null. With no "width" key, width stays at result.width.
        return result.copy(
                type = type ?: result.type,
                createAt = if (createAtSet) createAt else result.createAt,
                sendState = if (sendStateSet) sendState else result.sendState,
                isRead = isRead ?: result.isRead,
                width = width ?: result.width,
                height = height ?: result.height,
                localId = if (localIdSet) localId else result.localId,
                ext = if (extSet) ext else result.ext)
    }

    override fun toJson(writer: JsonWriter, value: FlutterMsgEntity?) {
        // Writing a null message throws; nullable callers wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when its value is null; nullable fields go through the
        // nullable adapters.
        writer.beginObject()
        writer.name("messageId")
        stringAdapter.toJson(writer, value.messageId)
        writer.name("contacts")
        contactAdapter.toJson(writer, value.contacts)
        writer.name("senderId")
        stringAdapter.toJson(writer, value.senderId)
        writer.name("receiverId")
        stringAdapter.toJson(writer, value.receiverId)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("createAt")
        nullableStringAdapter.toJson(writer, value.createAt)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("sendState")
        nullableIntAdapter.toJson(writer, value.sendState)
        writer.name("isRead")
        intAdapter.toJson(writer, value.isRead)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("localId")
        nullableStringAdapter.toJson(writer, value.localId)
        writer.name("ext")
        nullableStringAdapter.toJson(writer, value.ext)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(FlutterMsgEntity)"
    }
}
