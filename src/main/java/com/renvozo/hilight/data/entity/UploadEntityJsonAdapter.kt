/*
 * Converts UploadEntity to and from a JSON object with nine named keys, using child adapters for
 * strings, ints, nullable strings and a nullable string list, all obtained once in the
 * constructor. Reading matches each key by its index in the options table and rejects explicit
 * nulls for the non-null fields. It also records which nullable keys appeared, then builds the
 * entity from the two required fields and overlays only the values actually read. Writing emits
 * every key in a fixed order, nulls included.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UploadEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UploadEntity>() {
    /**
     * selectName returns the index of the matched name in this list, so the numbered branches in
     * fromJson depend on this order; reordering the names means renumbering those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "localPath", "type",
            "duration", "width", "height", "cover", "size", "frames")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "cover")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "frames")

    override fun fromJson(reader: JsonReader): UploadEntity {
        var url: String? = null
        var localPath: String? = null
        var type: Int? = null
        var duration: Int? = null
        var width: Int? = null
        var height: Int? = null
        var cover: String? = null
        // Each Set flag separates a key that is present with a null value from a key that is
        // absent. For example, {"url":"a","localPath":"b","cover":null} makes cover null even if
        // the entity's default is non-null, while omitting cover keeps that default.
        var coverSet = false
        var size: String? = null
        var sizeSet = false
        var frames: List<String>? = null
        var framesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'url' was null at ${reader.path}")
                1 -> localPath = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'localPath' was null at ${reader.path}")
                2 -> type = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                3 -> duration = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'duration' was null at ${reader.path}")
                4 -> width = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'width' was null at ${reader.path}")
                5 -> height = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'height' was null at ${reader.path}")
                6 -> {
                    cover = nullableStringAdapter.fromJson(reader)
                    coverSet = true
                }
                7 -> {
                    size = nullableStringAdapter.fromJson(reader)
                    sizeSet = true
                }
                8 -> {
                    frames = nullableListOfStringAdapter.fromJson(reader)
                    framesSet = true
                }
                -1 -> {
                    // Keys outside the options list are consumed name and value, so extra fields
                    // in the input are ignored instead of failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required url and localPath are checked only after the whole object is read, so a
        // missing one fails with the path of the finished object.
        reader.endObject()
        // Missing optional properties keep the entity's default values
        var result = UploadEntity(
                url = url ?: throw JsonDataException("Required property 'url' missing at ${reader.path}"),
                localPath = localPath ?: throw JsonDataException("Required property 'localPath' missing at ${reader.path}")
        )
        // An Int left null here means its key never appeared, since an explicit null already threw
        // above. So the default is kept: if type is absent, result.type carries over unchanged.
        result = result.copy(
                type = type ?: result.type,
                duration = duration ?: result.duration,
                width = width ?: result.width,
                height = height ?: result.height,
                cover = if (coverSet) cover else result.cover,
                size = if (sizeSet) size else result.size,
                frames = if (framesSet) frames else result.frames
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: UploadEntity?) {
        // A null entity is refused rather than written as a JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties are written even when null. Reading this output back therefore sets
        // every Set flag and restores those nulls instead of the defaults.
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("localPath")
        stringAdapter.toJson(writer, value.localPath)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value.cover)
        writer.name("size")
        nullableStringAdapter.toJson(writer, value.size)
        writer.name("frames")
        nullableListOfStringAdapter.toJson(writer, value.frames)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UploadEntity)"
}
