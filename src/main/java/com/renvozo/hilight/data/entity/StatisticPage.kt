package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonClass

/**
 * A page record from Flutter: the page's id, its parameters and its type.
 */
@JsonClass(generateAdapter = true)
data class StatisticPage(
    val pageId: String,
    val data: Map<String, Any>?,
    val type: Int = 1
)
