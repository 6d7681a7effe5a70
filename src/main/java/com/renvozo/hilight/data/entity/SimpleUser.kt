package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonClass

/**
 * The other side of a conversation: uid, name and avatar.
 */
@JsonClass(generateAdapter = true)
data class SimpleUser(var uid: Long, var name: String, var avatar: String?)
