package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonClass

/**
 * An event record from Flutter: the event's id and parameters, its type (1 a normal event), its
 * source (2 the app), its duration and a flag that asks for an upload at once when not 0.
 */
@JsonClass(generateAdapter = true)
data class StatisticEntity(
    val event: String,
    val data: Map<String, Any>?,
    val type: Int = 1,
    val source: Int = 2,
    val duration: Long = 0,
    val flag: Int = 0
)
