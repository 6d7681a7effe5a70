/*
 * Reads and writes UserEntity.AnswerEntity as a JSON object with the keys type, content, height
 * and width through Moshi. Only content is passed to the constructor. fromJson builds the entity
 * from it and then copies in type, height and width when the JSON supplied them. The int and
 * string delegate adapters are taken from Moshi once and used by both fromJson and toJson.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserEntity_AnswerEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserEntity.AnswerEntity>() {
    /**
     * Index order is the contract with fromJson's branches: 0 type, 1 content, 2 height, 3 width.
     * Here height comes before width, unlike in the album adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "content", "height",
        "width")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "content")

    override fun fromJson(reader: JsonReader): UserEntity.AnswerEntity {
        // A null local means the key has not appeared. None of these keys accepts a JSON null, so
        // no separate set flags are needed.
        var type: Int? = null
        var content: String? = null
        var height: Int? = null
        var width: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'type' was null at ${reader.path}")
                1 -> content = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'content' was null at ${reader.path}")
                2 -> height = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'height' was null at ${reader.path}")
                3 -> width = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'width' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties absent from the JSON keep the constructor's defaults.
        val result = UserEntity.AnswerEntity(
            content = content ?: throw JsonDataException(
                "Required property 'content' missing at ${reader.path}")
        )
        // Example: {"content":"x","width":5} keeps the default type and height and sets width to
        // 5. Without content, the constructor call above throws before this copy is reached.
        return result.copy(
            type = type ?: result.type,
            height = height ?: result.height,
            width = width ?: result.width
        )
    }

    override fun toJson(writer: JsonWriter, value: UserEntity.AnswerEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All four keys are always written, so reading the output back sets every property instead
        // of using defaults.
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserEntity.AnswerEntity)"
}
