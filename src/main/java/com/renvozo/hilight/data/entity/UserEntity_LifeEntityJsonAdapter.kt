/*
 * Converts UserEntity.LifeEntity to and from a JSON object with four life_ keys, reading and
 * writing every value through one shared nullable String adapter. fromJson notes which keys
 * appeared, then overlays only those onto a default-constructed LifeEntity, so missing keys keep
 * the class defaults.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserEntity_LifeEntityJsonAdapter(moshi: Moshi) : JsonAdapter<UserEntity.LifeEntity>() {
  /**
   * The indexes 0 to 3 that selectName returns are the branch numbers in fromJson, so these names
   * and those branches must stay in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("life_fitness", "life_smoke",
      "life_drink", "life_pet")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "fitness")

  override fun toString(): String = "GeneratedJsonAdapter(UserEntity.LifeEntity)"

  override fun fromJson(reader: JsonReader): UserEntity.LifeEntity {
    var fitness: String? = null
    var smoke: String? = null
    var drink: String? = null
    var pet: String? = null
    // These flags tell a missing key apart from a key sent as explicit null, and a null variable
    // alone can't show that difference.
    var fitness_set = false
    var smoke_set = false
    var drink_set = false
    var pet_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          fitness = nullableStringAdapter.fromJson(reader)
          fitness_set = true
        }
        1 -> {
          smoke = nullableStringAdapter.fromJson(reader)
          smoke_set = true
        }
        2 -> {
          drink = nullableStringAdapter.fromJson(reader)
          drink_set = true
        }
        3 -> {
          pet = nullableStringAdapter.fromJson(reader)
          pet_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = UserEntity.LifeEntity(
    )
    // For example, {"life_smoke": null} sets smoke_set, so smoke becomes null, while fitness,
    // drink and pet keep the values from the no-argument constructor.
    return result.copy(fitness = if (fitness_set) fitness else result.fitness,
        smoke = if (smoke_set) smoke else result.smoke,
        drink = if (drink_set) drink else result.drink,
        pet = if (pet_set) pet else result.pet)
  }

  override fun toJson(writer: JsonWriter, value: UserEntity.LifeEntity?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("life_fitness")
    nullableStringAdapter.toJson(writer, value.fitness)
    writer.name("life_smoke")
    nullableStringAdapter.toJson(writer, value.smoke)
    writer.name("life_drink")
    nullableStringAdapter.toJson(writer, value.drink)
    writer.name("life_pet")
    nullableStringAdapter.toJson(writer, value.pet)
    writer.endObject()
  }
}
