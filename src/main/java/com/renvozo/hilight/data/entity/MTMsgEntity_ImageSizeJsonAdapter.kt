/*
 * Converts MTMsgEntity.ImageSize to and from a JSON object with integer "width" and "height" keys,
 * using Moshi. fromJson stores each key in a nullable local while it scans the object. It builds
 * the value only after endObject, so a missing key and an explicit null both end in
 * JsonDataException. toJson writes both keys in a fixed order with the same int adapter.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MTMsgEntity_ImageSizeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MTMsgEntity.ImageSize>() {
  /**
   * selectName returns the index into this list: 0 for "width", 1 for "height", and -1 for any
   * other name, which the -1 branch skips along with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "width")

  override fun fromJson(reader: JsonReader): MTMsgEntity.ImageSize {
    var width: Int? = null
    var height: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one, so
      // {"width":1,"width":2} gives width 2.
      when (reader.selectName(options)) {
        0 -> width = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'width' was null at ${reader.path}")
        1 -> height = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'height' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"width":640,"height":480,"x":1} yields ImageSize(640, 480) with "x" skipped, while
    // {"width":640} throws for the missing 'height'.
    return MTMsgEntity.ImageSize(
        width = width ?: throw JsonDataException("Required property 'width' missing at ${reader.path}"),
        height = height ?: throw JsonDataException("Required property 'height' missing at ${reader.path}")
        )
  }

  override fun toJson(writer: JsonWriter, value: MTMsgEntity.ImageSize?) {
    // A null value is rejected here, so callers that need to write null must use the nullSafe()
    // wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    intAdapter.toJson(writer, value.width)
    writer.name("height")
    intAdapter.toJson(writer, value.height)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MTMsgEntity.ImageSize)"
}
