/*
 * Marks one conversation as read. Inside a single transaction it zeroes the session's unread
 * count, sets read to 1 on the session's messages, and logs.
 */
package com.renvozo.hilight.manager.plugin

import com.renvozo.hilight.data.entity.SessionEntity
import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.hilight.utils.HiLog

class ReadMsgLambda(private val uid: Long?) {

    fun invoke() {
        val db = HiLightDatabase.getInstance()
        db.runInTransaction {
            // A null uid builds the session key for 0, so the updates still run against that key.
            val sessionId = SessionEntity.buildSessionKey(uid ?: 0L)
            db.sessionDao().updateUnreadCount(sessionId, 0)
            db.msgDao().setReadByConversation(sessionId, 1)
            HiLog.log("IMPlugin", "session: $sessionId IM_METHOD_READ_MESSAGE updateUnreadCount 0")
        }
    }
}
