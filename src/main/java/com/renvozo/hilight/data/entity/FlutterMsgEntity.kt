/*
 * Carries an IM message to Flutter as JSON through a Moshi-generated adapter. When type, isRead,
 * width or height are absent they fall back to zero. Contact is the other party, and its avatar
 * may be null.
 */
package com.renvozo.hilight.data.entity

import com.squareup.moshi.JsonClass

/**
 * A message as Flutter sees it: ids are strings.
 */
@JsonClass(generateAdapter = true)
data class FlutterMsgEntity(
    var messageId: String,
    var contacts: Contact,
    var senderId: String,
    var receiverId: String,
    var type: Int = 0,
    var createAt: String? = null,
    var content: String,
    var sendState: Int? = null,
    var isRead: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var localId: String? = null,
    var ext: String? = null
) : BaseEntity() {

    data class Contact(var uid: String, var name: String, var avatar: String?)
}
