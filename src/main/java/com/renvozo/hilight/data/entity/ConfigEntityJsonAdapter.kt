/*
 * Converts ConfigEntity to and from a JSON object with five keys, using Moshi adapters that are
 * looked up once when the adapter is built. fromJson makes a single pass over the object and
 * matches each key to its index in options. Unknown keys are skipped. "version" is required.
 * "environment" keeps the entity's default when it is absent. The three nullable strings use a
 * flag, so an explicit null and a missing key lead to different results. toJson writes the same
 * five names in a fixed order and rejects a null entity.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated JsonAdapter for [ConfigEntity] using Moshi
 */
class ConfigEntityJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigEntity>() {

    /**
     * The index of each name here is the branch number in fromJson's when (0 environment … 4
     * clientOs), so reordering this list changes which field each value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("environment", "version", "gid", "clientModel",
            "clientOs")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "environment")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "version")
    /**
     * This adapter is shared by gid, clientModel and clientOs.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "gid")

    override fun fromJson(reader: JsonReader): ConfigEntity {
        var environment: Int? = null
        var version: String? = null
        var gid: String? = null
        var clientModel: String? = null
        var clientOs: String? = null
        // Both a missing key and a JSON null leave a variable null, so these flags record whether
        // the key was present at all.
        var gidSet = false
        var clientModelSet = false
        var clientOsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws, but an absent key leaves environment null, and the copy
                // below then falls back to the default.
                0 -> environment = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'environment' was null at " + reader.path)
                1 -> version = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'version' was null at " + reader.path)
                2 -> {
                    gid = nullableStringAdapter.fromJson(reader)
                    gidSet = true
                }
                3 -> {
                    clientModel = nullableStringAdapter.fromJson(reader)
                    clientModelSet = true
                }
                4 -> {
                    clientOs = nullableStringAdapter.fromJson(reader)
                    clientOsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Build with the entity's own defaults, then overlay what was actually present in the JSON
        val result = ConfigEntity(
                version = version ?: throw JsonDataException("Required property 'version' missing at " + reader.path))
        // For {"version":"1","gid":null}, gid becomes null even if the default is not, while
        // clientModel and clientOs keep their defaults because their flags stay false.
        return result.copy(
                environment = environment ?: result.environment,
                gid = if (gidSet) {
                    gid
                } else {
                    result.gid
                },
                clientModel = if (clientModelSet) {
                    clientModel
                } else {
                    result.clientModel
                },
                clientOs = if (clientOsSet) {
                    clientOs
                } else {
                    result.clientOs
                }
        )
    }

    override fun toJson(writer: JsonWriter, value: ConfigEntity?) {
        // A null entity cannot be written as an object, so callers that need null use the nullSafe
        // wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All five names are always written, and null string fields are passed to the nullable
        // adapter.
        writer.beginObject()
        writer.name("environment")
        intAdapter.toJson(writer, value.environment)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("gid")
        nullableStringAdapter.toJson(writer, value.gid)
        writer.name("clientModel")
        nullableStringAdapter.toJson(writer, value.clientModel)
        writer.name("clientOs")
        nullableStringAdapter.toJson(writer, value.clientOs)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ConfigEntity)"
    }
}
