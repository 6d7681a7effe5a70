/*
 * Converts MTMsgEntity.MsgExt to and from JSON, mapping snake_case keys such as "is_answer" onto
 * the camelCase properties. fromJson reads the keys into locals and then starts from MsgExt()
 * built with no arguments. It copies in only the values that were present, so absent keys keep
 * whatever that constructor gives. The five Boolean keys reject an explicit null. The two string
 * keys accept null and record in an IsSet flag whether they appeared at all. toJson writes all
 * seven keys in a fixed order.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MTMsgEntity_MsgExtJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MTMsgEntity.MsgExt>() {
  /**
   * The position of each name here must match the when branches in fromJson: 0 is "is_answer", 4
   * is "action", 5 is "action_uid" and 6 is "is_show".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_answer", "is_question",
      "self", "is_read", "action", "action_uid", "is_show")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isAnswer")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "action")

  override fun fromJson(reader: JsonReader): MTMsgEntity.MsgExt {
    reader.beginObject()
    var isAnswer: Boolean? = null
    var isQuestion: Boolean? = null
    var self: Boolean? = null
    var isRead: Boolean? = null
    var action: String? = null
    // The flag separates "action": null, where the flag is true and null is kept, from a missing
    // key, where the flag stays false and the default is used. The nullable local alone cannot
    // tell these two cases apart.
    var actionIsSet = false
    var actionUid: String? = null
    var actionUidIsSet = false
    var isShow: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a Boolean key throws here instead of falling back to the
        // default, even though a missing key would fall back.
        0 -> isAnswer = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isAnswer' was null at ${reader.path}")
        1 -> isQuestion = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isQuestion' was null at ${reader.path}")
        2 -> self = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'self' was null at ${reader.path}")
        3 -> isRead = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isRead' was null at ${reader.path}")
        4 -> {
          action = nullableStringAdapter.fromJson(reader)
          actionIsSet = true
        }
        5 -> {
          actionUid = nullableStringAdapter.fromJson(reader)
          actionUidIsSet = true
        }
        6 -> isShow = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isShow' was null at ${reader.path}")
      }
    }
    reader.endObject()

    // Properties missing from the JSON keep their default values.
    val result = MTMsgEntity.MsgExt()
    // Example: {"is_read":true,"action":null} gives isRead true and action null, even if MsgExt()
    // has a non-null action. Every other field comes from MsgExt().
    return result.copy(
        isAnswer = isAnswer ?: result.isAnswer,
        isQuestion = isQuestion ?: result.isQuestion,
        self = self ?: result.self,
        isRead = isRead ?: result.isRead,
        action = if (actionIsSet) action else result.action,
        actionUid = if (actionUidIsSet) actionUid else result.actionUid,
        isShow = isShow ?: result.isShow
        )
  }

  override fun toJson(writer: JsonWriter, value: MTMsgEntity.MsgExt?) {
    // A null value throws, so nullable writes need the nullSafe() wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_answer")
    booleanAdapter.toJson(writer, value.isAnswer)
    writer.name("is_question")
    booleanAdapter.toJson(writer, value.isQuestion)
    writer.name("self")
    booleanAdapter.toJson(writer, value.self)
    writer.name("is_read")
    booleanAdapter.toJson(writer, value.isRead)
    writer.name("action")
    nullableStringAdapter.toJson(writer, value.action)
    writer.name("action_uid")
    nullableStringAdapter.toJson(writer, value.actionUid)
    writer.name("is_show")
    booleanAdapter.toJson(writer, value.isShow)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MTMsgEntity.MsgExt)"
}
