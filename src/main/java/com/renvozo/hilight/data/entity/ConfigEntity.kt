package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonClass

/**
 * The app configuration handed to Flutter: environment (ALPHA 1, BETA 2, RELEASE 0), app version,
 * gid and the device's model and OS.
 */
@JsonClass(generateAdapter = true)
data class ConfigEntity(
    var environment: Int = 0,
    var version: String,
    var gid: String? = null,
    var clientModel: String? = null,
    var clientOs: String? = null
) : BaseEntity()
