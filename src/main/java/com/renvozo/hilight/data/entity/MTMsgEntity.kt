/*
 * Serves both as the Room row of the message table and as a Parcelable. The create factories fill
 * the sender and receiver from the current user and pick a temporary message id. respCode is
 * ignored by Room and left out of the parcel, so it is lost when parceled. secret holds ImageSize
 * as JSON: generateSecret writes it and the image create reads it back.
 */
package com.renvozo.hilight.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.utils.MoshiJson
import com.renvozo.library.im.protobuf.`Commons$ErrorCode`
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.concurrent.atomic.AtomicLong

/**
 * One IM message, stored in the message table. contacts is the other party; conversationId is the
 * session key of that party (see SessionEntity.buildSessionKey). type: 1 text, 2 image (content is
 * then the url or local path, secret the image size). sendState: 0 sending, 1 sent, 2 failed.
 * isRead: 0 unread, 1 read.
 */
@Entity(tableName = "message")
data class MTMsgEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    @ColumnInfo(name = "messageId")
    var messageId: Long = 0,
    var contacts: SimpleUser,
    var senderId: Long = 0,
    var receiverId: Long = 0,
    var conversationId: String? = null,
    var sessionType: Int? = 0,
    var type: Int = 0,
    var createAt: Long? = null,
    var content: String,
    var sendState: Int? = 0,
    var isRead: Int = 0,
    var secret: String? = null,
    var localId: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var ext: String? = null
) : BaseEntity(), Parcelable {

    /** Why sending failed (a Commons$ErrorCode number, 8 for a failed image upload); not stored. */
    @Ignore
    var respCode: Int = 0

    /** Image width and height, kept as JSON in secret. */
    @JsonClass(generateAdapter = true)
    data class ImageSize(val width: Int, val height: Int)

    /** What ext may hold. */
    @JsonClass(generateAdapter = true)
    data class MsgExt(
        @Json(name = "is_answer") val isAnswer: Boolean = false,
        @Json(name = "is_question") val isQuestion: Boolean = false,
        val self: Boolean = false,
        @Json(name = "is_read") val isRead: Boolean = false,
        val action: String? = null,
        @Json(name = "action_uid") val actionUid: String? = null,
        @Json(name = "is_show") val isShow: Boolean = false
    )

    override fun describeContents() = 0

    /**
     * Fields are written in constructor order, with contacts flattened into uid, name and avatar.
     * Nullable numbers use writeValue so that null survives. createFromParcel must read in exactly
     * this order.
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
                // The positional arguments follow the constructor's parameter order, which matches
                // the write order. A null class loader is enough for reading boxed Int and Long
                // values.
                MTMsgEntity(
                    readLong(), readLong(), SimpleUser(readLong(), readString()!!, readString()),
                    readLong(), readLong(), readString(), readValue(null) as Int?, readInt(),
                    readValue(null) as Long?, readString()!!, readValue(null) as Int?, readInt(),
                    readString(), readString(), readInt(), readInt(), readString()
                )
            }

            override fun newArray(size: Int): Array<MTMsgEntity?> = arrayOfNulls(size)
        }

        /**
         * This counter is shared by every create in the process, and updateAndGet is atomic, so
         * temporary ids from concurrent calls never repeat.
         */
        private val lastLocalMessageId = AtomicLong()

        /**
         * A message of this user's conversation with recipient. Until the server's acknowledgement
         * gives the real one, a sent message's messageId is its local id (when numeric, so that a
         * resend replaces the failed copy) or a new one; a zero time is now.
         */
        fun create(
            recipient: SimpleUser,
            isSender: Boolean,
            content: String,
            messageId: Long = 0,
            createAt: Long = 0,
            localId: String? = null,
            content_ext: String? = null
        ): MTMsgEntity {
            // With isSender true the current user is the sender and the message starts as sending
            // (0) and read. Otherwise the user is the receiver and it starts as sent (1) and
            // unread.
            val uid = ApplicationConfig.getUserId()
            // A createAt of zero means now, and the same time also bounds the counter below.
            val time = if (createAt == 0L) System.currentTimeMillis() else createAt
            // A non-zero messageId wins, then a numeric localId, then the counter, which gives at
            // least the time and always more than its last value. Example: counter 1000 and time
            // 900 give 1001; counter 1000 and time 5000 give 5000.
            return MTMsgEntity(
                messageId = if (messageId != 0L) messageId else localId?.toLongOrNull() ?: lastLocalMessageId.updateAndGet { maxOf(it + 1, time) },
                contacts = recipient,
                senderId = if (isSender) uid else recipient.uid,
                receiverId = if (isSender) recipient.uid else uid,
                conversationId = SessionEntity.buildSessionKey(recipient.uid),
                type = 1,
                createAt = time,
                content = content,
                sendState = if (isSender) 0 else 1,
                isRead = if (isSender) 1 else 0,
                localId = localId,
                ext = content_ext
            )
        }

        /** An image message; its width and height are read from secret. */
        fun create(
            recipient: SimpleUser,
            isSender: Boolean,
            content: String,
            secret: String?,
            messageId: Long,
            createAt: Long,
            localId: String? = null,
            content_ext: String? = null
        ): MTMsgEntity {
            // When secret is null or parses to null, width and height stay 0.
            val size = secret?.let { MoshiJson.instance.fromJsonSafe(it, ImageSize::class.java) }
            // The text message is built first and then switched to type 2, so images follow the
            // same id and direction rules.
            return create(recipient, isSender, content, messageId, createAt, localId, content_ext).also {
                it.type = 2
                it.secret = secret
                it.width = size?.width ?: 0
                it.height = size?.height ?: 0
            }
        }

        /**
         * Produces the JSON that the image create reads back from secret.
         */
        fun generateSecret(width: Int, height: Int): String = MoshiJson.instance.toJson(ImageSize(width, height))

        fun errorCode(code: Int): String = code.toString()

        /**
         * Numbers that forNumber does not know return null there and give UNKNOWN.
         */
        fun errorMessage(code: Int): String = `Commons$ErrorCode`.forNumber(code)?.name ?: "UNKNOWN"
    }
}
