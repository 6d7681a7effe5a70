/*
 * Room row for a chat session that can also move as JSON or inside a Parcel. The last message is
 * embedded, so its columns sit in the session table itself. writeToParcel and ParcelCreator must
 * handle the same five fields in the same order. A 1/0 flag goes before the optional message.
 * buildSessionKey builds the sessionId text from the signed-in user id and the other party's id.
 */
package com.renvozo.hilight.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.renvozo.hilight.config.ApplicationConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(tableName = "session")
data class SessionEntity(

    @PrimaryKey
    @ColumnInfo(name = "sessionId")
    var sessionId: String,

    // 最后一条消息
    @Embedded
    @Json(name = "message")
    var lastMsg: MTMsgEntity?,

    // 未读消息数
    @ColumnInfo(name = "unreadCount")
    var unreadCount: Int = 0,

    // 连接时间
    @ColumnInfo(name = "connectTime")
    var connectTime: String? = null,

    /**
     * 会话消息来源: (收到 用户消息、发出 用户消息)
     *     0[默认]
     *     1 : 发送
     *     2 : 接收
     *     3 : 都存在
     */
    @ColumnInfo(name = "status")
    var status: Int = SESSION_STATUS_DEFAULT



) : BaseEntity(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is sessionId, message flag (then the message if the flag is 1), unreadCount,
     * connectTime, status. A new field must go at the same spot in createFromParcel. The flag is
     * what lets the reader tell a null lastMsg apart from the next field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(sessionId)
        if (lastMsg != null) {
            writeInt(1)
            lastMsg!!.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
        writeInt(unreadCount)
        writeString(connectTime)
        writeInt(status)
    }

    companion object {

        const val SESSION_STATUS_DEFAULT = 0
        const val SESSION_STATUS_SEND = 1
        const val SESSION_STATUS_RECEIVE = 2
        const val SESSION_STATUS_BOTH = 3

        @JvmField
        val CREATOR: Parcelable.Creator<SessionEntity> = ParcelCreator()

        /**
         * Returns an empty string when either id is 0. Otherwise it joins the signed-in user id
         * and talkerUid with an underscore, so user 42 and talker 7 give "42_7".
         */
        fun buildSessionKey(talkerUid: Long): String {
            if (talkerUid == 0L) {
                return ""
            }

            val uid = ApplicationConfig.getUserId()
            if (uid == 0L) {
                return ""
            }

            return "${uid}_$talkerUid"
        }
    }

    class ParcelCreator : Parcelable.Creator<SessionEntity> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Reads in writeToParcel order. The message is read only when its flag is non-zero,
            // and a null sessionId fails the !! check.
            SessionEntity(
                readString()!!,
                if (readInt() != 0) MTMsgEntity.CREATOR.createFromParcel(parcel) else null,
                readInt(),
                readString(),
                readInt()
            )

        }

        override fun newArray(size: Int): Array<SessionEntity?> = arrayOfNulls(size)

    }
}
