/*
 * Connects a Flutter method channel to the local chat database and the message manager.
 * initImChannel gives the channel to IMMsgManager, asks it to check the socket, and then sends
 * each named call to a handler here. Read and send handlers run on Dispatchers.IO through
 * GlobalScope and return their JSON on the main thread. Delete and update handlers reply success
 * at once, before the background write ends, and skip the write when the id argument is missing or
 * can't be parsed. Each conversation is keyed by SessionEntity.buildSessionKey of a user or
 * contact id.
 */
package com.renvozo.hilight.manager.plugin

import android.content.Context
import com.renvozo.hilight.data.entity.MTMsgEntity
import com.renvozo.hilight.data.entity.MsgReq
import com.renvozo.hilight.data.entity.SessionEntity
import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.hilight.manager.IMMsgManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DeviceUtils

object IMPlugin {
    /**
     * Used only in the log line of the private updateIMStatus overload.
     */
    private val pluginTag = IMPlugin::class.java.simpleName

    fun initImChannel(context: Context, flutterView: FlutterView) {
        // The channel name must match the one the Flutter side opens, or no calls arrive.
        val channel = MethodChannel(flutterView, "com.renvozo.hilight/im")
        // The manager gets the channel before the socket check below runs, so it already holds the
        // channel when that check starts.
        IMMsgManager.getInstance().setImChannel(channel)
        IMMsgManager.getInstance().checkIMSocketStateAndReconnect(true)

        // Routes each call from the Flutter side to its handler below.
        channel.setMethodCallHandler { call, result ->
            val callArgs = call.arguments as? Map<*, *> ?: emptyMap<Any?, Any?>()
            // Arguments that are not a map become an empty map, so every key lookup yields null
            // and each handler takes its missing-argument path. Unknown method names get
            // notImplemented.
            when (call.method) {
                "getConversationList" -> getConversation(callArgs, result)
                "getMessageList" -> getMessageList(callArgs, result)
                "delConversation" -> delConversation(callArgs, result)
                "delMessage" -> delMsg(callArgs, result)
                "deleteAll" -> deleteAllSession(result)
                "readMessage" -> readMsg(callArgs, result)
                "sendMessage" -> sendMsg(callArgs, result)
                "resendMessage" -> resendMsg(callArgs, result)
                "setUnreadCount" -> setUnreadCount(callArgs, result)
                "unreadCount" -> unreadCount(result)
                "updateStatus" -> updateIMStatus(callArgs, result)
                else -> result.notImplemented()
            }
        }
    }

    /**
     * The count is read on the IO thread, but the result is delivered on the main thread because
     * Flutter expects channel replies there.
     */
    fun unreadCount(result: MethodChannel.Result) {
        GlobalScope.launch(Dispatchers.IO) {
            val unread = HiLightDatabase.getInstance().sessionDao().queryUnreadCount()
            withContext(Dispatchers.Main) { result.success(unread) }
        }
    }

    fun getMessageList(callArgs: Map<*, *>, result: MethodChannel.Result) {
        // A uid that is missing or can't be parsed gets error code 1003 and no query is run.
        val uid = DeviceUtils.toLongOrNull(callArgs["uid"])
        if (uid == null) {
            result.error("1003", "参数错误", null)
            return
        }
        val conversationId: String = SessionEntity.buildSessionKey(uid)
        val countArg = DeviceUtils.toLongOrNull(callArgs["count"])
        // A missing count means up to 10000 rows, so a call with no count returns the whole
        // history in practice.
        val count = countArg ?: 10000L
        val createTime = DeviceUtils.toLongOrNull(callArgs["createTime"])
        GlobalScope.launch(Dispatchers.IO) {
            val msgDao = HiLightDatabase.getInstance().msgDao()
            // A createTime that is null, zero or negative asks for the first page. A positive
            // value, such as the createTime of the oldest row already shown, is passed as the
            // cursor to the Before query.
            val messages = if (createTime == null || createTime <= 0) {
                msgDao.getMessagesByConversation(conversationId, count)
            } else {
                msgDao.getMessagesByConversationBefore(conversationId, createTime, count)
            }
            // The reply is one JSON string, not a list, so the Flutter side must decode it.
            val json = MoshiJson.getInstance().listToJson(messages)
            withContext(Dispatchers.Main) { result.success(json) }
        }
    }

    fun getConversation(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val countArg = DeviceUtils.toLongOrNull(callArgs["count"])
        val count = countArg ?: 10000L
        val createTime = DeviceUtils.toLongOrNull(callArgs["createTime"])
        GlobalScope.launch(Dispatchers.IO) {
            // createTime goes through even when null, so the DAO decides what a missing cursor
            // means.
            val sessions = HiLightDatabase.getInstance().sessionDao().querySessions(createTime, count)
            val json = MoshiJson.getInstance().listToJson(sessions)
            withContext(Dispatchers.Main) { result.success(json) }
        }
    }

    fun delConversation(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val uid = DeviceUtils.toLongOrNull(callArgs["uid"])
        uid?.let {
            GlobalScope.launch(Dispatchers.IO) {
                val conversationId: String = SessionEntity.buildSessionKey(it)
                val database = HiLightDatabase.getInstance()
                // The session row and its messages are removed in one transaction, so neither
                // remains without the other if a delete fails.
                database.runInTransaction {
                    database.sessionDao().delete(conversationId)
                    database.msgDao().deleteByConversation(conversationId)
                }
            }
        }
        // The reply is success even when uid was invalid and nothing was deleted.
        result.success(null)
    }

    fun readMsg(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val contactId = DeviceUtils.toLongOrNull(callArgs["contactId"])
        contactId?.let {
            GlobalScope.launch(Dispatchers.IO) {
                // Reading a conversation resets its unread count to zero. The key comes from
                // contactId, not uid.
                HiLightDatabase.getInstance().sessionDao().updateUnreadCount(SessionEntity.buildSessionKey(it), 0)
            }
        }
        result.success(null)
    }

    fun setUnreadCount(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val uid = DeviceUtils.toLongOrNull(callArgs["uid"])
        // count is parsed even when uid is missing, but it is only used when uid parses.
        val count = DeviceUtils.toIntOrDefault(callArgs["count"])
        uid?.let {
            GlobalScope.launch(Dispatchers.IO) {
                HiLightDatabase.getInstance().sessionDao().updateUnreadCount(SessionEntity.buildSessionKey(it), count)
            }
        }
        result.success(null)
    }

    fun deleteAllSession(result: MethodChannel.Result) {
        GlobalScope.launch(Dispatchers.IO) {
            val database = HiLightDatabase.getInstance()
            // All the work of ClearSessionsTask runs inside one transaction.
            database.runInTransaction(ClearSessionsTask(database))
        }
        result.success(null)
    }

    fun delMsg(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val messageId = DeviceUtils.toLongOrNull(callArgs["messageId"])
        if (messageId != null) {
            GlobalScope.launch(Dispatchers.IO) {
                val database = HiLightDatabase.getInstance()
                database.runInTransaction {
                    // The message is looked up before it is deleted, because its conversationId is
                    // needed to find the session afterwards.
                    val msg: MTMsgEntity? = database.msgDao().getByMessageId(messageId)
                    if (msg != null) {
                        database.msgDao().deleteByMessageId(messageId)
                        val session: SessionEntity? = database.sessionDao().findByConversationId(msg.conversationId)
                        // The session previews the deleted message, so point it at the newest remaining one.
                        if (session?.lastMsg?.messageId == messageId) {
                            val latestMsg: MTMsgEntity? = database.msgDao().getLatestByConversation(msg.conversationId)
                            if (latestMsg == null) {
                                // When the conversation has no messages left, the preview is set
                                // to an empty string.
                                database.sessionDao().updateLastMessage(msg.conversationId, "")
                            } else {
                                // The loaded session is changed in memory, and updateAll then
                                // writes the new preview back.
                                session.lastMsg = latestMsg
                                database.sessionDao().updateAll(session)
                            }
                        }
                    }
                }
            }
        }
        result.success(null)
    }

    fun updateIMStatus(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val uid = DeviceUtils.toLongOrNull(callArgs["uid"])
        // connectTime is used only if it is a String. Any other type becomes null, and null is
        // passed to updateStatus.
        val connectTime: String? = callArgs["connectTime"] as? String
        val status = DeviceUtils.toIntOrDefault(callArgs["status"])
        uid?.let {
            val conversationId = SessionEntity.buildSessionKey(it)
            GlobalScope.launch(Dispatchers.IO) {
                HiLightDatabase.getInstance().sessionDao().updateStatus(conversationId, connectTime, status)
            }
        }
        result.success(null)
    }

    // Type 2 requests go to the manager as a whole MsgReq, all others by their text fields.
    private suspend fun sendMsgInner(msgReq: MsgReq, localOnly: Boolean): MTMsgEntity? =
            if (msgReq.type == 2) {
                // Both branches pass localOnly through unchanged. sendMsg always passes false.
                IMMsgManager.getInstance().sendImageMessage(msgReq, localOnly)
            } else {
                IMMsgManager.getInstance().sendTextMessage(msgReq.simpleUser, msgReq.content, msgReq.localId, localOnly, msgReq.ext)
            }

    fun sendMsg(callArgs: Map<*, *>, result: MethodChannel.Result) {
        // If the arguments can't be mapped onto MsgReq, the reply is the error code and message
        // that MTMsgEntity gives for 2.
        val msgReq = MoshiJson.getInstance().fromMap(callArgs, MsgReq::class.java)
        if (msgReq != null) {
            GlobalScope.launch(Dispatchers.IO) {
                // A null entity from the manager becomes success(null), not an error, so the
                // caller must check for null.
                val json = sendMsgInner(msgReq, false)?.let { MoshiJson.getInstance().toJson(it) }
                withContext(Dispatchers.Main) { result.success(json) }
            }
        } else {
            result.error(MTMsgEntity.errorCode(2), MTMsgEntity.errorMessage(2), null)
        }
    }

    fun resendMsg(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val messageId = DeviceUtils.toLongOrNull(callArgs["messageId"])
        if (messageId != null) {
            GlobalScope.launch(Dispatchers.IO) {
                // The manager looks up and resends the stored message by its id. A null return
                // reaches Flutter as success(null).
                val json = IMMsgManager.getInstance().resendMessage(messageId)?.let { MoshiJson.getInstance().toJson(it) }
                withContext(Dispatchers.Main) { result.success(json) }
            }
        } else {
            result.error(MTMsgEntity.errorCode(2), MTMsgEntity.errorMessage(2), null)
        }
    }

    /**
     * This overload differs from the public handler by its parameters and needs a non-null
     * connectTime. The status update and its log line run in one transaction.
     */
    private fun updateIMStatus(sessionId: String, connectTime: String, status: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val database = HiLightDatabase.getInstance()
            database.runInTransaction {
                val dao = database.sessionDao()
                dao.updateStatus(sessionId, connectTime, status)
                HiLog.info(pluginTag, "sessionId: $sessionId IM_METHOD_UPDATE_STATUS status $status")
            }
        }
    }
}
