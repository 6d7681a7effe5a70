/*
 * Profile data that goes to and from JSON through the Moshi adapters and is kept as one row of
 * user_table keyed by uid; the nested types are the parts that table holds as TEXT columns
 * (location, life, album, issue).
 */
package com.renvozo.hilight.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The signed-in user's profile, as the server and Flutter give it; "name" is the JSON key
 * "screen_name". Stored in the user table.
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = "user_table")
data class UserEntity(
    @PrimaryKey
    var uid: Long,
    @Json(name = "screen_name")
    var name: String,
    var avatar: String? = null,
    var birthday: String? = null,
    var gender: Int = 0,
    var verification: Int = 0,
    var constellation: String? = null,
    var height: Int? = null,
    var school: String? = null,
    var industry: String? = null,
    var profile: String? = null,
    var location: LocationEntity? = null,
    var profession: String? = null,
    var identity: String? = null,
    var life: LifeEntity? = null,
    var album: List<AlbumEntity>? = null,
    var issue: List<IssueEntity>? = null
) : BaseEntity() {

    /**
     * Gives the IM layer only uid, name and avatar; the rest of the profile stays here.
     */
    fun toImUserInfo() = unnamed.IMUserInfo(uid, name, avatar)

    /**
     * One album item: its content and size, plus a cover and duration where the item has them;
     * type defaults to 0.
     */
    @JsonClass(generateAdapter = true)
    data class AlbumEntity(
        var type: Int = 0,
        var content: String,
        var width: Int,
        var height: Int,
        var cover: String? = null,
        var duration: Int? = null
    )

    @JsonClass(generateAdapter = true)
    data class AnswerEntity(
        var type: Int = 0,
        var content: String,
        var height: Int = 0,
        var width: Int = 0
    )

    /**
     * A profile question with its id and type and, once answered, the answer held in AnswerEntity.
     */
    @JsonClass(generateAdapter = true)
    data class IssueEntity(
        var title: String? = null,
        var id: String? = null,
        var type: Int? = null,
        var answer: AnswerEntity? = null
    )

    @JsonClass(generateAdapter = true)
    data class LifeEntity(
        var fitness: String? = null,
        var smoke: String? = null,
        var drink: String? = null,
        var pet: String? = null
    )

    /**
     * Home and current place, each as country, province and city, all optional.
     */
    @JsonClass(generateAdapter = true)
    data class LocationEntity(
        var homeCountry: String? = null,
        var homeProvince: String? = null,
        var homeCity: String? = null,
        var liveCountry: String? = null,
        var liveProvince: String? = null,
        var liveCity: String? = null
    )
}
