package com.renvozo.hilight.manager.plugin

import android.content.Context
import com.renvozo.hilight.data.entity.MTMsgEntity
import com.renvozo.hilight.data.entity.MsgReq
import com.renvozo.hilight.data.entity.SessionEntity
import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.hilight.manager.IMMsgManager
import com.renvozo.hilight.utils.MoshiJson
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import unnamed.ValueConverter.toIntOrDefault
import unnamed.ValueConverter.toLongOrNull
import unnamed.ep2
import unnamed.oo2
import unnamed.vm2

object IMPlugin {

    fun initImChannel(context: Context, flutterView: FlutterView) {
        val channel = MethodChannel(flutterView, "com.renvozo.hilight/im")
        IMMsgManager.getInstance().setImChannel(channel)
        // The channel is handed to the manager before reconnecting, so events raised during the
        // reconnect have a channel to reach.
        IMMsgManager.getInstance().checkIMSocketStateAndReconnect(true)

        // Routes each call from the Flutter side to its handler below.
        channel.setMethodCallHandler { call, result ->
            val callArgs = call.arguments as? Map<*, *> ?: emptyMap<Any?, Any?>()
            // Unknown method names answer notImplemented so the Dart caller gets an error instead
            // of waiting forever.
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

    private fun unreadCount(result: MethodChannel.Result) {
        vm2.b(ep2.a, oo2.b()) {
            result.success(HiLightDatabase.getInstance().sessionDao().queryUnreadCount())
        }
    }

    private fun getMessageList(callArgs: Map<*, *>, result: MethodChannel.Result) {
        // A missing or non-numeric "uid" is reported as error "1003"; other handlers treat a
        // missing id as a silent no-op.
        val uid = callArgs["uid"].toLongOrNull()
        if (uid == null) {
            result.error("1003", "参数错误", null)
            return
        }
        val conversationId: String = SessionEntity.conversationId(uid)
        val countArg = callArgs["count"].toLongOrNull()
        // Without a "count" argument the query is capped at 10000 rows rather than left unbounded.
        val count = countArg ?: 10000L
        val createTime = callArgs["createTime"].toLongOrNull()
        vm2.b(ep2.a, oo2.b()) {
            val messages = HiLightDatabase.getInstance().msgDao().queryMessages(conversationId, createTime, count)
            result.success(MoshiJson.getInstance().toJson(messages))
        }
    }

    private fun getConversation(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val countArg = callArgs["count"].toLongOrNull()
        val count = countArg ?: 10000L
        val createTime = callArgs["createTime"].toLongOrNull()
        vm2.b(ep2.a, oo2.b()) {
            val sessions = HiLightDatabase.getInstance().sessionDao().querySessions(createTime, count)
            result.success(MoshiJson.getInstance().toJson(sessions))
        }
    }

    private fun delConversation(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val uid = callArgs["uid"].toLongOrNull()
        uid?.let {
            vm2.b(ep2.a, oo2.b()) {
                val conversationId: String = SessionEntity.conversationId(it)
                val database = HiLightDatabase.getInstance()
                // Session and its messages are removed in one transaction, so a failure cannot
                // leave messages without a session or the reverse.
                database.runInTransaction {
                    database.sessionDao().delete(conversationId)
                    database.msgDao().deleteByConversation(conversationId)
                }
            }
        }
        // Success is sent at once, before the background delete runs, and also when "uid" is
        // missing, so the caller cannot tell whether anything was removed.
        result.success(null)
    }

    private fun readMsg(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val contactId = callArgs["contactId"].toLongOrNull()
        contactId?.let {
            vm2.b(ep2.a, oo2.b()) {
                HiLightDatabase.getInstance().sessionDao().clearUnreadCount(SessionEntity.conversationId(it))
            }
        }
        // Replies before the unread count is cleared; a missing "contactId" still answers success.
        result.success(null)
    }

    private fun setUnreadCount(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val uid = callArgs["uid"].toLongOrNull()
        // The count is read even when "uid" is absent, in which case nothing is written.
        val count = callArgs["count"].toIntOrDefault()
        uid?.let {
            vm2.b(ep2.a, oo2.b()) {
                HiLightDatabase.getInstance().sessionDao().updateUnreadCount(SessionEntity.conversationId(it), count)
            }
        }
        result.success(null)
    }

    private fun deleteAllSession(result: MethodChannel.Result) {
        vm2.b(ep2.a, oo2.b()) {
            val database = HiLightDatabase.getInstance()
            database.runInTransaction(ClearSessionsTask(database))
        }
        // Success is returned before the sessions are cleared, so an immediate re-query may still
        // see them.
        result.success(null)
    }

    private fun delMsg(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val messageId = callArgs["messageId"].toLongOrNull()
        if (messageId != null) {
            vm2.b(ep2.a, oo2.b()) {
                val database = HiLightDatabase.getInstance()
                // Lookup, delete and preview update share one transaction so the session never
                // previews a message that is gone.
                database.runInTransaction {
                    val msg: MTMsgEntity? = database.msgDao().findById(messageId)
                    if (msg != null) {
                        database.msgDao().deleteById(messageId)
                        val session: SessionEntity? = database.sessionDao().findByConversationId(msg.conversationId)
                        // The session previews the deleted message, so point it at the newest remaining one.
                        if (session?.lastMsg?.messageId == messageId) {
                            val latestMsg: MTMsgEntity? = database.msgDao().findLatestByConversation(msg.conversationId)
                            if (latestMsg == null) {
                                // With no message left in the conversation, the preview is set to
                                // an empty string instead of removing the session.
                                database.sessionDao().updateLastMessage(msg.conversationId, "")
                            } else {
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

    private fun updateIMStatus(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val uid = callArgs["uid"].toLongOrNull()
        // A "connectTime" that is not a String is passed on as null.
        val connectTime: String? = callArgs["connectTime"] as? String
        val status = callArgs["status"].toIntOrDefault()
        uid?.let {
            val conversationId = SessionEntity.conversationId(it)
            vm2.b(ep2.a, oo2.b()) {
                HiLightDatabase.getInstance().sessionDao().updateStatus(conversationId, connectTime, status)
            }
        }
        result.success(null)
    }

    // Type 2 requests go to the manager as a whole MsgReq, all others by their text fields.
    private suspend fun sendMsgInner(msgReq: MsgReq, localOnly: Boolean): MTMsgEntity? =
            if (msgReq.type == 2) {
                IMMsgManager.getInstance().sendImageMessage(msgReq, localOnly)
            } else {
                IMMsgManager.getInstance().sendTextMessage(msgReq.simpleUser, msgReq.content, msgReq.localId, localOnly, msgReq.ext)
            }

    private fun sendMsg(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val msgReq = MoshiJson.getInstance().fromMap(callArgs, MsgReq::class.java)
        if (msgReq != null) {
            vm2.b(ep2.a, oo2.b()) {
                // Passing false for localOnly asks the manager to send, not just store locally; a
                // null result is serialized as is.
                result.success(MoshiJson.getInstance().toJson(sendMsgInner(msgReq, false)))
            }
        } else {
            // Arguments that do not map to a MsgReq are rejected with error 2 and no message is
            // created.
            result.error(MTMsgEntity.errorCode(2), MTMsgEntity.errorMessage(2), null)
        }
    }

    private fun resendMsg(callArgs: Map<*, *>, result: MethodChannel.Result) {
        val messageId = callArgs["messageId"].toLongOrNull()
        if (messageId != null) {
            vm2.b(ep2.a, oo2.b()) {
                // Only the "messageId" is passed; the manager rebuilds the message from it.
                result.success(MoshiJson.getInstance().toJson(IMMsgManager.getInstance().resendMessage(messageId)))
            }
        } else {
            // Uses the same error 2 reply as sendMsg when the id is missing.
            result.error(MTMsgEntity.errorCode(2), MTMsgEntity.errorMessage(2), null)
        }
    }

}
