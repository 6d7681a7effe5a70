/*
 * Writes one message row and its session row through the message and session DAOs, reading each
 * one first to decide between insert and update.
 */
package com.renvozo.hilight.manager

import com.renvozo.hilight.data.entity.MTMsgEntity
import com.renvozo.hilight.data.entity.SessionEntity
import com.renvozo.hilight.data.source.local.HiLightDatabase

/**
 * Runs inside runInTransaction: stores the message (once: a messageId already stored is not stored
 * again) and brings its conversation's session up to date: the latest message, one more unread
 * for a received message, and the status bit of the direction (send 1, receive 2).
 */
class InsertMsgRunnable(
    private val msg: MTMsgEntity,
    private val database: HiLightDatabase,
    private val isReceive: Boolean
) : Runnable {

    override fun run() {
        // A message without a conversationId touches neither table.
        val sessionId = msg.conversationId ?: return
        if (database.msgDao().getByMessageId(msg.messageId) != null) {
            // A sent message that is already stored still falls through, so its session is updated
            // again.
            if (isReceive) return
        } else {
            database.msgDao().insert(msg)
        }
        val status = if (isReceive) SessionEntity.SESSION_STATUS_RECEIVE else SessionEntity.SESSION_STATUS_SEND
        val session = database.sessionDao().findByConversationId(sessionId)
        if (session == null) {
            database.sessionDao().insert(SessionEntity(sessionId, msg, if (isReceive) 1 else 0, status = status))
        } else {
            // A null createAt counts as 0, so a message with no time only replaces a lastMsg that
            // is also at 0 or has no time.
            if ((msg.createAt ?: 0) >= (session.lastMsg?.createAt ?: 0)) {
                session.lastMsg = msg
            }
            if (isReceive) {
                session.unreadCount++
            }
            // The bits add up: a session that has both sent and received holds 1 or 2 = 3.
            session.status = session.status or status
            database.sessionDao().updateAll(session)
        }
    }
}
