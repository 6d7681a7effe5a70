/*
 * Converts SessionEntity to and from JSON with Moshi, one field at a time. Each field gets a
 * delegate adapter built once in the constructor. fromJson collects values into local variables
 * while it walks the object and builds the entity only after endObject. toJson writes the same
 * five names back. The JSON key "message" maps to the lastMsg property.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SessionEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionEntity>() {
    /**
     * The order of names here fixes the indices that selectName returns, which the when branches
     * in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sessionId",
            "message", "unreadCount", "connectTime", "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "sessionId")

    private val nullableMTMsgEntityAdapter: JsonAdapter<MTMsgEntity?> =
            moshi.adapter(MTMsgEntity::class.java, emptySet(), "lastMsg")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "unreadCount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "connectTime")

    override fun toString(): String = "GeneratedJsonAdapter(SessionEntity)"

    override fun fromJson(reader: JsonReader): SessionEntity {
        var sessionId: String? = null
        var lastMsg: MTMsgEntity? = null
        var unreadCount: Int? = null
        var connectTime: String? = null
        var status: Int? = null
        // Records whether connectTime appeared at all, because a JSON null is a legal value for it
        // and so cannot mark that it is absent.
        var connectTimeIsSet: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for names not in options, and those pairs are skipped, so
            // extra keys do not make parsing fail.
            when (reader.selectName(options)) {
                0 -> {
                    sessionId = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'sessionId' was null at ${reader.path}")
                }
                1 -> lastMsg = nullableMTMsgEntityAdapter.fromJson(reader)
                // A JSON null for unreadCount or status throws instead of falling back to the
                // default.
                2 -> unreadCount = intAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'unreadCount' was null at ${reader.path}")
                3 -> {
                    connectTime = nullableStringAdapter.fromJson(reader)
                    connectTimeIsSet = true
                }
                4 -> status = intAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'status' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // sessionId must be present, and absent optional fields take the constructor defaults. For
        // example, {"sessionId":"a"} gives unreadCount 0, connectTime null and status 0
        // (SESSION_STATUS_DEFAULT).
        return SessionEntity(
                sessionId = sessionId ?: throw JsonDataException("Required property 'sessionId' missing at ${reader.path}"),
                lastMsg = lastMsg
                ).copy(unreadCount = unreadCount ?: SessionEntity(sessionId="", lastMsg = null).unreadCount,
                connectTime = if (connectTimeIsSet) connectTime else
                    SessionEntity(sessionId="", lastMsg =
                    null).connectTime, status = status ?: SessionEntity(sessionId="", lastMsg =
                    null).status)
    }

    /**
     * A null value throws. All five names are written in a fixed order, and lastMsg goes under the
     * "message" key that fromJson reads.
     */
    override fun toJson(writer: JsonWriter, value: SessionEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sessionId")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("message")
        nullableMTMsgEntityAdapter.toJson(writer, value.lastMsg)
        writer.name("unreadCount")
        intAdapter.toJson(writer, value.unreadCount)
        writer.name("connectTime")
        nullableStringAdapter.toJson(writer, value.connectTime)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
