/*
 * Converts UserEntity.IssueEntity to and from JSON with the keys title, id, type and answer via
 * Moshi. The entity is built with no constructor arguments, so fromJson never throws for a missing
 * key. It records which keys appeared and overrides only those defaults. The nested answer object
 * is handled by whichever adapter Moshi supplies for UserEntity.AnswerEntity, so that adapter's
 * rules apply inside it.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserEntity_IssueEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserEntity.IssueEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "id", "type",
        "answer")

    /**
     * Shared by title and id, which are both read and written as nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(),
        "type")

    /**
     * A present answer object is parsed by this delegate, and any JsonDataException it raises,
     * such as a missing content, propagates out of this adapter's fromJson.
     */
    private val nullableAnswerEntityAdapter: JsonAdapter<UserEntity.AnswerEntity?> =
            moshi.adapter(UserEntity.AnswerEntity::class.java, emptySet(), "answer")

    override fun fromJson(reader: JsonReader): UserEntity.IssueEntity {
        var title: String? = null
        // Each Set flag records that its key appeared, even with a null value. An explicit null
        // then replaces the default, while an absent key keeps it.
        var titleSet = false
        var id: String? = null
        var idSet = false
        var type: Int? = null
        var typeSet = false
        var answer: UserEntity.AnswerEntity? = null
        var answerSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                2 -> {
                    type = nullableIntAdapter.fromJson(reader)
                    typeSet = true
                }
                3 -> {
                    answer = nullableAnswerEntityAdapter.fromJson(reader)
                    answerSet = true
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
        val result = UserEntity.IssueEntity()
        // Example: {"id":null,"type":3} gives id null and type 3 whatever the defaults are, while
        // title and answer keep the constructor's defaults.
        return result.copy(
            title = if (titleSet) title else result.title,
            id = if (idSet) id else result.id,
            type = if (typeSet) type else result.type,
            answer = if (answerSet) answer else result.answer
        )
    }

    override fun toJson(writer: JsonWriter, value: UserEntity.IssueEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, null values included, so a serialized issue read back overrides
        // all four defaults.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("type")
        nullableIntAdapter.toJson(writer, value.type)
        writer.name("answer")
        nullableAnswerEntityAdapter.toJson(writer, value.answer)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserEntity.IssueEntity)"
}
