package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonClass

/**
 * The other party of a conversation: stored with each message (as JSON in its contacts column).
 */
@JsonClass(generateAdapter = true)
data class SimpleUser(
    val uid: Long,
    val name: String,
    val avatar: String?
)
