/*
 * Holds a message request with sender identity, content, optional media dimensions and local
 * tracking fields; Moshi generates its JSON adapter.
 */
package com.renvozo.hilight.data.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class MsgReq(
    val uid: String,
    val type: Int,
    val content: String,
    val name: String,
    val avatar: String? = "",
    var width: Int = 0,
    var height: Int = 0,
    var localId: String? = null,
    var localMsg: Int = 0,
    var ext: String? = null
) {
    val simpleUser: SimpleUser get() = SimpleUser(uid.toLong(), name, avatar)

    /**
     * Matches any content with an http prefix, including https.
     */
    val isNetworkImage: Boolean get() = this.content.startsWith("http")
}
