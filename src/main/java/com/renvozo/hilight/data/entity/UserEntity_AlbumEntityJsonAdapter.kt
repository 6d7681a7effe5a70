/*
 * Converts UserEntity.AlbumEntity to and from a JSON object with the keys type, content, width,
 * height, cover and duration, using Moshi. fromJson reads each key into a local holder chosen by
 * its index in options. It then builds the entity from the three values the constructor requires
 * and copies in the optional ones. toJson writes all six keys in a fixed order. The delegate
 * adapters are fetched once from the Moshi instance at construction and serve both directions.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserEntity_AlbumEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserEntity.AlbumEntity>() {
    /**
     * The position of each name here is the index that fromJson's when branches match on, so
     * reordering this list without changing the branches would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "content", "width",
        "height", "cover", "duration")

    /**
     * Primitive int adapter shared by type, width and height for both reading and writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "cover")

    /**
     * Boxed Int adapter, unlike intAdapter, so duration can be read and written as JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(),
        "duration")

    override fun fromJson(reader: JsonReader): UserEntity.AlbumEntity {
        var type: Int? = null
        var content: String? = null
        var width: Int? = null
        var height: Int? = null
        var cover: String? = null
        // coverSet and durationSet tell an explicit JSON null apart from an absent key. Both leave
        // the local null, but only an explicit null overrides the constructor's default.
        var coverSet = false
        var duration: Int? = null
        var durationSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a null value is rejected here; it does not fall back
                // to the default.
                0 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'type' was null at ${reader.path}")
                1 -> content = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'content' was null at ${reader.path}")
                2 -> width = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'width' was null at ${reader.path}")
                3 -> height = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'height' was null at ${reader.path}")
                4 -> {
                    cover = nullableStringAdapter.fromJson(reader)
                    coverSet = true
                }
                5 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    durationSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties absent from the JSON keep the constructor's defaults.
        val result = UserEntity.AlbumEntity(
            content = content ?: throw JsonDataException(
                "Required property 'content' missing at ${reader.path}"),
            width = width ?: throw JsonDataException(
                "Required property 'width' missing at ${reader.path}"),
            height = height ?: throw JsonDataException(
                "Required property 'height' missing at ${reader.path}")
        )
        // Example: {"content":"a","width":1,"height":2,"cover":null} keeps the default type, sets
        // cover to null because coverSet is true, and keeps the default duration because that key
        // never appeared.
        return result.copy(
            type = type ?: result.type,
            cover = if (coverSet) cover else result.cover,
            duration = if (durationSet) duration else result.duration
        )
    }

    override fun toJson(writer: JsonWriter, value: UserEntity.AlbumEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        // cover and duration are always written, as JSON null when the property is null. A round
        // trip through toJson and fromJson therefore sets both flags and replaces any defaults
        // with the written values.
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value.cover)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserEntity.AlbumEntity)"
}
