/*
 * Converts UserEntity to and from a JSON object using Moshi. Reading matches each key against a
 * fixed name table and hands its value to a per-type child adapter obtained from the Moshi
 * instance at construction. The parsed values are then laid over a UserEntity built from only uid
 * and name. Writing always emits all seventeen keys in the table's order through the same child
 * adapters. The instance holds no per-call state, so one adapter can serve any number of reads and
 * writes.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * The Moshi instance passed in is used only here, to resolve the child adapters once, so nested
 * location, life, album and issue types must be resolvable by that same Moshi.
 */
class UserEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserEntity>() {
  /**
   * selectName returns a key's index in this list, so the order here must stay in step with the
   * numbered branches in fromJson; "screen_name" at index 1 fills the name property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "screen_name",
      "avatar", "birthday", "gender", "verification", "constellation", "height", "school",
      "industry", "profile", "location", "profession", "identity", "life", "album", "issue")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "uid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "avatar")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "gender")

  /**
   * javaObjectType resolves the boxed Integer adapter, which can yield null, unlike intAdapter,
   * which is resolved for the primitive int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "height")

  private val nullableLocationEntityAdapter: JsonAdapter<UserEntity.LocationEntity?> =
      moshi.adapter(UserEntity.LocationEntity::class.java, emptySet(), "location")

  private val nullableLifeEntityAdapter: JsonAdapter<UserEntity.LifeEntity?> =
      moshi.adapter(UserEntity.LifeEntity::class.java, emptySet(), "life")

  /**
   * Types.newParameterizedType builds List<AlbumEntity> so that Moshi resolves an element adapter
   * rather than a raw List adapter.
   */
  private val nullableListOfAlbumEntityAdapter: JsonAdapter<List<UserEntity.AlbumEntity>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserEntity.AlbumEntity::class.java),
      emptySet(), "album")

  private val nullableListOfIssueEntityAdapter: JsonAdapter<List<UserEntity.IssueEntity>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserEntity.IssueEntity::class.java),
      emptySet(), "issue")

  override fun fromJson(reader: JsonReader): UserEntity {
    // Each slot stays null until its key is read; if a key appears twice, the later value
    // overwrites the earlier one.
    var uid: Long? = null
    var name: String? = null
    var avatar: String? = null
    // The Set flags tell an explicit JSON null apart from an absent key. For nullable fields the
    // value alone cannot show this, because both cases leave it null.
    var avatarSet = false
    var birthday: String? = null
    var birthdaySet = false
    var gender: Int? = null
    var verification: Int? = null
    var constellation: String? = null
    var constellationSet = false
    var height: Int? = null
    var heightSet = false
    var school: String? = null
    var schoolSet = false
    var industry: String? = null
    var industrySet = false
    var profile: String? = null
    var profileSet = false
    var location: UserEntity.LocationEntity? = null
    var locationSet = false
    var profession: String? = null
    var professionSet = false
    var identity: String? = null
    var identitySet = false
    var life: UserEntity.LifeEntity? = null
    var lifeSet = false
    var album: List<UserEntity.AlbumEntity>? = null
    var albumSet = false
    var issue: List<UserEntity.IssueEntity>? = null
    var issueSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      // An index of -1 means the key is not in options.
      when (reader.selectName(options)) {
        0 -> {
          // A present but null uid fails here at once; a missing uid fails only after the whole
          // object has been read.
          uid = longAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'uid' was null at ${reader.path}")
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'name' was null at ${reader.path}")
          }
        2 -> {
          avatar = nullableStringAdapter.fromJson(reader)
          avatarSet = true
        }
        3 -> {
          birthday = nullableStringAdapter.fromJson(reader)
          birthdaySet = true
        }
        4 -> {
          // gender and verification reject an explicit null, but a missing key is allowed, and the
          // default then comes from UserEntity.
          gender = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'gender' was null at ${reader.path}")
        }
        5 -> {
          verification = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'verification' was null at ${reader.path}")
        }
        6 -> {
          constellation = nullableStringAdapter.fromJson(reader)
          constellationSet = true
        }
        7 -> {
          height = nullableIntAdapter.fromJson(reader)
          heightSet = true
        }
        8 -> {
          school = nullableStringAdapter.fromJson(reader)
          schoolSet = true
        }
        9 -> {
          industry = nullableStringAdapter.fromJson(reader)
          industrySet = true
        }
        10 -> {
          profile = nullableStringAdapter.fromJson(reader)
          profileSet = true
        }
        11 -> {
          location = nullableLocationEntityAdapter.fromJson(reader)
          locationSet = true
        }
        12 -> {
          profession = nullableStringAdapter.fromJson(reader)
          professionSet = true
        }
        13 -> {
          identity = nullableStringAdapter.fromJson(reader)
          identitySet = true
        }
        14 -> {
          life = nullableLifeEntityAdapter.fromJson(reader)
          lifeSet = true
        }
        15 -> {
          album = nullableListOfAlbumEntityAdapter.fromJson(reader)
          albumSet = true
        }
        16 -> {
          issue = nullableListOfIssueEntityAdapter.fromJson(reader)
          issueSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the reader on the value, so skipValue is also needed to
          // consume it, including any nested object or array, before the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // The entity is built from only the two required fields, so every other property starts from
    // the default that UserEntity's constructor gives it.
    val result = UserEntity(
        uid = uid ?: throw JsonDataException("Required property 'uid' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
    )

    // copy replaces a default only for keys that were present. For
    // {"uid":1,"screen_name":"a","avatar":null}, avatarSet is true, so avatar becomes null even if
    // the default is not. A missing birthday keeps result.birthday. For gender, a missing key
    // leaves the variable null, and the elvis operator falls back to the default.
    return result.copy(
        avatar = if (avatarSet) avatar else result.avatar,
        birthday = if (birthdaySet) birthday else result.birthday,
        gender = gender ?: result.gender,
        verification = verification ?: result.verification,
        constellation = if (constellationSet) constellation else result.constellation,
        height = if (heightSet) height else result.height,
        school = if (schoolSet) school else result.school,
        industry = if (industrySet) industry else result.industry,
        profile = if (profileSet) profile else result.profile,
        location = if (locationSet) location else result.location,
        profession = if (professionSet) profession else result.profession,
        identity = if (identitySet) identity else result.identity,
        life = if (lifeSet) life else result.life,
        album = if (albumSet) album else result.album,
        issue = if (issueSet) issue else result.issue
    )
  }

  /**
   * A null value is refused rather than written as JSON null; nullSafe wraps this adapter to
   * handle that case.
   */
  override fun toJson(writer: JsonWriter, value: UserEntity?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, including nulls, under the same names that fromJson accepts, so
    // the output reads back into an equal entity.
    writer.beginObject()
    writer.name("uid")
    longAdapter.toJson(writer, value.uid)
    writer.name("screen_name")
    stringAdapter.toJson(writer, value.name)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value.avatar)
    writer.name("birthday")
    nullableStringAdapter.toJson(writer, value.birthday)
    writer.name("gender")
    intAdapter.toJson(writer, value.gender)
    writer.name("verification")
    intAdapter.toJson(writer, value.verification)
    writer.name("constellation")
    nullableStringAdapter.toJson(writer, value.constellation)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value.height)
    writer.name("school")
    nullableStringAdapter.toJson(writer, value.school)
    writer.name("industry")
    nullableStringAdapter.toJson(writer, value.industry)
    writer.name("profile")
    nullableStringAdapter.toJson(writer, value.profile)
    writer.name("location")
    nullableLocationEntityAdapter.toJson(writer, value.location)
    writer.name("profession")
    nullableStringAdapter.toJson(writer, value.profession)
    writer.name("identity")
    nullableStringAdapter.toJson(writer, value.identity)
    writer.name("life")
    nullableLifeEntityAdapter.toJson(writer, value.life)
    writer.name("album")
    nullableListOfAlbumEntityAdapter.toJson(writer, value.album)
    writer.name("issue")
    nullableListOfIssueEntityAdapter.toJson(writer, value.issue)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(UserEntity)"
}
