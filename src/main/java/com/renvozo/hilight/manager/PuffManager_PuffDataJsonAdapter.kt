/*
 * Reads and writes PuffManager.PuffData as a flat JSON object with eight required keys, using
 * Moshi's String, Int and Long adapters for the values. fromJson walks the object once, matching
 * each key by its position in the Options table and collecting values in nullable locals. PuffData
 * is built only after endObject, so both a null value and an absent key end in JsonDataException.
 * toJson emits the same eight keys in a fixed order.
 */
package com.renvozo.hilight.manager

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PuffManager_PuffDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PuffManager.PuffData>() {

    /**
     * The positions here must match the when branches in fromJson, from "data" at 0 through "type"
     * at 7. Reordering this list without the branches would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "data",
            "etag",
            "fsize",
            "mimeType",
            "sig",
            "sigTime",
            "storage",
            "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "data")

    /**
     * Int::class.javaPrimitiveType asks Moshi for the primitive int adapter, so a JSON number such
     * as 1.5, or one beyond Int range, is rejected by the reader rather than truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "fsize")

    /**
     * sigTime goes through the long adapter, so a value such as 5000000000 fits here, where it
     * would exceed Int's maximum of 2147483647.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "sigTime")

    override fun fromJson(reader: JsonReader): PuffManager.PuffData {
        reader.beginObject()

        var data: String? = null
        var etag: String? = null
        // The locals start as null so that, after the loop, null means the key never appeared. A
        // key that is present with a null value has already thrown inside the loop.
        var fsize: Int? = null
        var mimeType: String? = null
        var sig: String? = null
        var sigTime: Long? = null
        var storage: String? = null
        var type: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
                1 -> etag = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'etag' was null at ${reader.path}")
                2 -> fsize = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'fsize' was null at ${reader.path}")
                3 -> mimeType = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'mimeType' was null at ${reader.path}")
                4 -> sig = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'sig' was null at ${reader.path}")
                5 -> sigTime = longAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'sigTime' was null at ${reader.path}")
                6 -> storage = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'storage' was null at ${reader.path}")
                7 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value of the unknown key, including any nested
                    // object or array, so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Arguments are evaluated left to right, so the first missing key in the order data, etag,
        // fsize, mimeType, sig, sigTime, storage, type throws. The error names only that key, even
        // when several are absent.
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
