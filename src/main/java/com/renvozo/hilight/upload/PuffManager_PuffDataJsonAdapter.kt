/*
 * Maps PuffManager.PuffData to and from a JSON object of eight named values: six strings, fsize as
 * an Int and sigTime as a Long. fromJson collects the values in whatever order they arrive,
 * skipping unknown names. It passes all eight straight to the constructor, so each one is required
 * and none may be JSON null. toJson writes the same eight names back in the order of the options
 * list. Each delegate adapter is created once from the supplied Moshi and reused for every
 * property of its type.
 */
package com.renvozo.hilight.upload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PuffManager_PuffDataJsonAdapter(moshi: Moshi) : JsonAdapter<PuffManager.PuffData>() {
    /**
     * selectName reports a match as its index in this list, and fromJson's branches 0 to 7 assume
     * this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "etag", "fsize",
            "mimeType", "sig", "sigTime", "storage", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "data")

    /**
     * fsize is read as an Int, so a size above 2147483647, such as 3000000000, makes the read fail
     * instead of yielding a value.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "fsize")

    /**
     * sigTime is read as a Long, so values of 13 or more digits fit where an Int read would fail.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "sigTime")

    override fun fromJson(reader: JsonReader): PuffManager.PuffData {
        var data: String? = null
        var etag: String? = null
        var fsize: Int? = null
        var mimeType: String? = null
        var sig: String? = null
        var sigTime: Long? = null
        var storage: String? = null
        var type: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated name overwrites the earlier value. An unmatched name returns -1 without
            // being consumed, so it is skipped name first, then value.
            when (reader.selectName(options)) {
                0 -> data = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'data' was null at ${reader.path}")
                1 -> etag = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'etag' was null at ${reader.path}")
                2 -> fsize = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'fsize' was null at ${reader.path}")
                3 -> mimeType = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'mimeType' was null at ${reader.path}")
                4 -> sig = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'sig' was null at ${reader.path}")
                5 -> sigTime = longAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'sigTime' was null at ${reader.path}")
                6 -> storage = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'storage' was null at ${reader.path}")
                7 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No constructor defaults are relied on here. A payload that lacks any one of the eight
        // names, such as one with no "etag", fails with a missing-property error that names it.
        return PuffManager.PuffData(
                data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}"),
                etag = etag ?: throw JsonDataException("Required property 'etag' missing at ${reader.path}"),
                fsize = fsize ?: throw JsonDataException("Required property 'fsize' missing at ${reader.path}"),
                mimeType = mimeType ?: throw JsonDataException("Required property 'mimeType' missing at ${reader.path}"),
                sig = sig ?: throw JsonDataException("Required property 'sig' missing at ${reader.path}"),
                sigTime = sigTime ?: throw JsonDataException("Required property 'sigTime' missing at ${reader.path}"),
                storage = storage ?: throw JsonDataException("Required property 'storage' missing at ${reader.path}"),
                type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}")
        )
    }

    /**
     * The output always carries all eight names, and names that fromJson skipped are not kept.
     */
    override fun toJson(writer: JsonWriter, value: PuffManager.PuffData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        stringAdapter.toJson(writer, value.data)
        writer.name("etag")
        stringAdapter.toJson(writer, value.etag)
        writer.name("fsize")
        intAdapter.toJson(writer, value.fsize)
        writer.name("mimeType")
        stringAdapter.toJson(writer, value.mimeType)
        writer.name("sig")
        stringAdapter.toJson(writer, value.sig)
        writer.name("sigTime")
        longAdapter.toJson(writer, value.sigTime)
        writer.name("storage")
        stringAdapter.toJson(writer, value.storage)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PuffManager.PuffData)"
}
