/*
 * Converts UserEntity.LocationEntity to and from a JSON object holding six location codes, three
 * for home and three for live, each read or written as a nullable String by one shared adapter.
 * fromJson uses the same presence-tracking pattern as the other entity adapters, building a
 * default instance and copying in only the fields whose keys appeared.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserEntity_LocationEntityJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserEntity.LocationEntity>() {
  /**
   * selectName returns the position of the matched name here, from 0 for home_country_code to 5
   * for live_city_code, and the when branches below depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("home_country_code",
      "home_province_code", "home_city_code", "live_country_code", "live_province_code",
      "live_city_code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "homeCountry")

  override fun toString(): String = "GeneratedJsonAdapter(UserEntity.LocationEntity)"

  override fun fromJson(reader: JsonReader): UserEntity.LocationEntity {
    var homeCountry: String? = null
    var homeProvince: String? = null
    var homeCity: String? = null
    var liveCountry: String? = null
    var liveProvince: String? = null
    var liveCity: String? = null
    // A flag is set whenever its key is read, even if the value is null, so an explicit null still
    // replaces the default.
    var homeCountry_set = false
    var homeProvince_set = false
    var homeCity_set = false
    var liveCountry_set = false
    var liveProvince_set = false
    var liveCity_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          homeCountry = nullableStringAdapter.fromJson(reader)
          homeCountry_set = true
        }
        1 -> {
          homeProvince = nullableStringAdapter.fromJson(reader)
          homeProvince_set = true
        }
        2 -> {
          homeCity = nullableStringAdapter.fromJson(reader)
          homeCity_set = true
        }
        3 -> {
          liveCountry = nullableStringAdapter.fromJson(reader)
          liveCountry_set = true
        }
        4 -> {
          liveProvince = nullableStringAdapter.fromJson(reader)
          liveProvince_set = true
        }
        5 -> {
          liveCity = nullableStringAdapter.fromJson(reader)
          liveCity_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The no-argument constructor supplies every default, and copy swaps in only the fields that
    // were present. For example, JSON holding just live_city_code yields defaults for the other
    // five fields.
    val result = UserEntity.LocationEntity(
    )
    return result.copy(homeCountry = if (homeCountry_set) homeCountry else result.homeCountry,
        homeProvince = if (homeProvince_set) homeProvince else result.homeProvince,
        homeCity = if (homeCity_set) homeCity else result.homeCity,
        liveCountry = if (liveCountry_set) liveCountry else result.liveCountry,
        liveProvince = if (liveProvince_set) liveProvince else result.liveProvince,
        liveCity = if (liveCity_set) liveCity else result.liveCity)
  }

  /**
   * Null input throws rather than writing JSON null. Each key is written every time, in a fixed
   * order with home before live, whatever the field values are.
   */
  override fun toJson(writer: JsonWriter, value: UserEntity.LocationEntity?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("home_country_code")
    nullableStringAdapter.toJson(writer, value.homeCountry)
    writer.name("home_province_code")
    nullableStringAdapter.toJson(writer, value.homeProvince)
    writer.name("home_city_code")
    nullableStringAdapter.toJson(writer, value.homeCity)
    writer.name("live_country_code")
    nullableStringAdapter.toJson(writer, value.liveCountry)
    writer.name("live_province_code")
    nullableStringAdapter.toJson(writer, value.liveProvince)
    writer.name("live_city_code")
    nullableStringAdapter.toJson(writer, value.liveCity)
    writer.endObject()
  }
}
