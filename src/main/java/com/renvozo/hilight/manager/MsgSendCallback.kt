/*
 * Completes one send begun by IMMsgManager: a callback is built for each message, changes that
 * message in place and hands the same object back.
 */
package com.renvozo.hilight.manager

import com.renvozo.hilight.data.entity.MTMsgEntity
import kotlinx.coroutines.CompletableDeferred
import unnamed.IMResponseListener
import unnamed.ReqMessage

/**
 * The server's answer to a sent message: on success the message takes the server's id and time
 * and sendState 1, otherwise sendState 2 and the error code. The stored copy is updated and the
 * waiting send gets the message.
 */
class MsgSendCallback(
    private val manager: IMMsgManager,
    private val msgEntity: MTMsgEntity,
    private val sendResult: CompletableDeferred<MTMsgEntity?>
) : IMResponseListener<ReqMessage, ReqMessage> {

    override fun onResponse(isSuccess: Boolean, req: ReqMessage, resp: ReqMessage) {
        // Kept before the id is replaced by the server's, so updateSendState gets the id the
        // message was stored under.
        val localId = msgEntity.messageId
        if (isSuccess) {
            msgEntity.messageId = resp.msgId
            msgEntity.createAt = resp.sendTime
            msgEntity.sendState = 1
        } else {
            msgEntity.sendState = 2
            msgEntity.respCode = resp.code
        }
        manager.updateSendState(localId, msgEntity)
        sendResult.complete(msgEntity)
    }
}
