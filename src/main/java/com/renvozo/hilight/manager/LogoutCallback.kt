/*
 * Only logs the uid, the result and the response code; no state changes on either success or
 * failure.
 */
package com.renvozo.hilight.manager

import com.renvozo.hilight.utils.HiLog
import unnamed.IMResponseListener
import unnamed.ReqLogout

/**
 * Logs the answer to an IM logout.
 */
object LogoutCallback : IMResponseListener<ReqLogout, ReqLogout> {
    override fun onResponse(isSuccess: Boolean, req: ReqLogout, resp: ReqLogout) {
        HiLog.d("IMMsgManager", "IM logout uid : ${req.userId} , isSuccess : $isSuccess , code : ${resp.code}")
    }
}
