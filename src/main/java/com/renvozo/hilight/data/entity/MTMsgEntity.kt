package com.renvozo.hilight.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * An IM message as the app stores it; conversationId is the session key.
 */
data class MTMsgEntity(
    var id: Long = 0,
    var messageId: Long,
    var contacts: SimpleUser,
    var senderId: Long,
    var receiverId: Long,
    var conversationId: String? = null,
    var sessionType: Int? = null,
    var type: Int = 0,
    var createAt: Long? = null,
    var content: String,
    var sendState: Int? = null,
    var isRead: Int = 0,
    var secret: String? = null,
    var localId: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var ext: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Field order here is the wire format that CREATOR reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeLong(id)
        writeLong(messageId)
        writeLong(contacts.uid)
        writeString(contacts.name)
        writeString(contacts.avatar)
        writeLong(senderId)
        writeLong(receiverId)
        writeString(conversationId)
        writeValue(sessionType)
        writeInt(type)
        writeValue(createAt)
        writeString(content)
        writeValue(sendState)
        writeInt(isRead)
        writeString(secret)
        writeString(localId)
        writeInt(width)
        writeInt(height)
        writeString(ext)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MTMsgEntity> = object : Parcelable.Creator<MTMsgEntity> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                MTMsgEntity(
                    readLong(), readLong(), SimpleUser(readLong(), readString()!!, readString()),
                    readLong(), readLong(), readString(), readValue(null) as Int?, readInt(),
                    readValue(null) as Long?, readString()!!, readValue(null) as Int?, readInt(),
                    readString(), readString(), readInt(), readInt(), readString()
                )
            }

            override fun newArray(size: Int): Array<MTMsgEntity?> = arrayOfNulls(size)
        }
    }
}
