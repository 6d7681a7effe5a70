/*
 * A short-lived activity with no UI: it reads WeChat's intent, turns each response into a
 * broadcast and closes at once.
 */
package com.renvozo.hilight.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import unnamed.SNSFactory

/**
 * WeChat answers a request of this app by starting <package>.wxapi.WXEntryActivity; the answer is
 * handed on as the broadcast that PlatformWeixin's receiver listens for.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = SNSFactory.getPlatformConfig(this, PlatformWeixin::class.java)
        // The app key comes from the Weixin platform config; with no config it is null.
        WXAPIFactory.createWXAPI(this, config?.appKey, false).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        // setPackage keeps the broadcast inside this app; authCode is set only for a login
        // (SendAuth) response and is null for any other.
        sendBroadcast(
            Intent("com.renvozo.libmtsns.Weixin.MessageFilter").setPackage(packageName)
                .putExtra("package", packageName)
                .putExtra("errCode", resp.errCode)
                .putExtra("authCode", (resp as? SendAuth.Resp)?.code)
                .putExtra("transation", resp.transaction)
        )
    }
}
