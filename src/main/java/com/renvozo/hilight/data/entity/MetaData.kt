package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonClass

/**
 * The "meta" part of a server response.
 */
@JsonClass(generateAdapter = true)
data class MetaData(
    var code: Int,
    var msg: String? = null,
    var error: String? = null,
    var request_uri: String? = null,
    var sig: Boolean = false
) : BaseEntity()
