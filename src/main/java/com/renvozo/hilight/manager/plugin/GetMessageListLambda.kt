/*
 * Returns one page of a conversation's messages to Flutter as JSON. When no positive time is
 * given, it also zeroes the session's unread count and marks the conversation's messages read.
 * When a time is given, it only fetches messages before that time. The reply goes out on Main
 * after logging.
 */
package com.renvozo.hilight.manager.plugin

import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetMessageListLambda(
    private val time: Long?,
    private val sessionId: String,
    private val count: Long,
    private val result: MethodChannel.Result,
) {

    suspend fun invoke() {
        val database = HiLightDatabase.getInstance()
        var list: List<Any>
        // Null, zero or negative time selects this branch, so only these requests clear unread
        // state.
        if (time == null || time <= 0L) {
            list = database.msgDao().getMessagesByConversation(sessionId, count)
            list = list.toMutableList()
            // One transaction keeps the session's unread count and the messages' read flag
            // changing together.
            database.runInTransaction {
                database.sessionDao().updateUnreadCount(sessionId, 0)
                database.msgDao().setReadByConversation(sessionId, 1)
            }
        } else {
            list = database.msgDao().getMessagesByConversationBefore(sessionId, time, count)
        }
        withContext(Dispatchers.Main) {
            HiLog.log("IMPlugin", "sessionId: $sessionId get message list success , list size : " + list.size)
            result.success(MoshiJson.getInstanceLazy().listToJson(list))
        }
    }
}
