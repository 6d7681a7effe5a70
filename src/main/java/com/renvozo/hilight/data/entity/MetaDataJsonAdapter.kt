/*
 * Converts MetaData to and from a JSON object with the keys "code", "msg", "error", "request_uri"
 * and "sig". code is the only required field: a missing or null code throws JsonDataException. The
 * other fields are applied with copy onto a MetaData built from code alone, so absent keys keep
 * the constructor defaults. IsSet flags keep an explicit null for msg, error or request_uri as
 * null, while a null sig throws. toJson writes all five keys in a fixed order.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MetaDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MetaData>() {
  /**
   * selectName maps these names to the indices 0 to 4 used by the when branches in fromJson, and
   * returns -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "error",
      "request_uri", "sig")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "sig")

  override fun fromJson(reader: JsonReader): MetaData {
    reader.beginObject()
    var code: Int? = null
    var msg: String? = null
    // Each IsSet flag records that the key was seen, so an explicit null overrides the default in
    // copy while a missing key does not.
    var msgIsSet = false
    var error: String? = null
    var errorIsSet = false
    var requestUri: String? = null
    var requestUriIsSet = false
    var sig: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> code = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'code' was null at ${reader.path}")
        1 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msgIsSet = true
        }
        2 -> {
          error = nullableStringAdapter.fromJson(reader)
          errorIsSet = true
        }
        3 -> {
          requestUri = nullableStringAdapter.fromJson(reader)
          requestUriIsSet = true
        }
        // A missing "sig" falls back to the default, but "sig": null throws here.
        4 -> sig = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'sig' was null at ${reader.path}")
      }
    }
    reader.endObject()

    // Only 'code' is required; other missing properties keep their default values.
    val result = MetaData(
        code = code ?: throw JsonDataException("Required property 'code' missing at ${reader.path}")
        )
    return result.copy(
        msg = if (msgIsSet) msg else result.msg,
        error = if (errorIsSet) error else result.error,
        request_uri = if (requestUriIsSet) requestUri else result.request_uri,
        sig = sig ?: result.sig
        )
  }

  override fun toJson(writer: JsonWriter, value: MetaData?) {
    // A null value throws, so callers writing nullable values must wrap the adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value.msg)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value.error)
    writer.name("request_uri")
    nullableStringAdapter.toJson(writer, value.request_uri)
    writer.name("sig")
    booleanAdapter.toJson(writer, value.sig)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MetaData)"
}
