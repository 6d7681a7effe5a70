/*
 * Each push is written to the debug log under the IMMsgManager tag, and nothing else is done with
 * it.
 */
package com.renvozo.hilight.manager

import com.renvozo.hilight.utils.HiLog
import unnamed.IMEvent
import unnamed.IMMsg
import unnamed.IMPushListener
import unnamed.UnreadFriend

/**
 * Pushes of the IM message service. This app's conversations come through the relation service,
 * so these are only logged.
 */
class MsgPushListener : IMPushListener {
    override fun onEvent(event: IMEvent) {
        HiLog.d("IMMsgManager", "msg push event : $event")
    }

    override fun onNewMessage(msg: IMMsg) {
        HiLog.d("IMMsgManager", "msg push message : $msg")
    }

    /**
     * The unread list is logged as a whole; no counts are stored from it.
     */
    override fun onUnreadNotify(list: List<UnreadFriend>) {
        HiLog.d("IMMsgManager", "msg push unread : $list")
    }
}
