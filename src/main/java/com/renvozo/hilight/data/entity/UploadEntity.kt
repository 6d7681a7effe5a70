package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonClass

/**
 * A file for the upload channel: where it is, what it is, and for a video its length in seconds,
 * size, cover and frames; url is set once the file is uploaded.
 */
@JsonClass(generateAdapter = true)
data class UploadEntity(
    var url: String,
    var localPath: String,
    var type: Int = 0,
    var duration: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var cover: String? = null,
    var size: String? = null,
    var frames: List<String>? = null
)
