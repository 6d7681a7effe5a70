/*
 * Starts a WeChat authorization for the developer screen and, when the platform reports success,
 * passes the stored auth code to the account SDK's open-platform login. The listener is set before
 * the AuthLoginRequest is sent. The activity supplies its finishing state and the
 * duplicate-request check.
 */
package com.renvozo.hilight.context

import com.renvozo.hilight.utils.HiLog
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.PlatformToken
import unnamed.AccountSdk
import unnamed.SNSFactory
import unnamed.SNSResult
import unnamed.SnsPlatform
import unnamed.TaskListener
import unnamed.WeixinPrefs

class DeveloperActivityWeixinLogin(private val activity: DeveloperActivity) {

    fun weixinLogin() {
        val platform = SNSFactory.getPlatform(
            activity,
            PlatformWeixin::class.java
        ) as PlatformWeixin
        platform.setListener(object : TaskListener() {
            override fun onStatus(
                platform: SnsPlatform?,
                action: Int,
                resultMsg: SNSResult?,
                vararg objects: Any?
            ) {
                HiLog.d(
                    TAG,
                    "WeakPlatformListener onStatus called platform = [${platform?.javaClass?.simpleName}], " +
                            "resultCode = [${resultMsg?.code}]," +
                            "resultMsg = [${resultMsg?.message}]"
                )
                // Results that arrive while the activity is finishing are dropped, so no login
                // starts on a closing screen.
                if (activity.isFinishing) {
                    return
                }
                // Only a non-null result with code 0 counts as success. Other codes and null
                // results are only logged.
                if (resultMsg != null && resultMsg.code == 0) {
                    // The code is read from WeixinPrefs, not from resultMsg or objects.
                    val code = WeixinPrefs.getAuthCode(activity)
                    HiLog.d(TAG, "PlatformWeixin code received")
                    // 防止授权回调两次。
                    if (!activity.isRequestingAuthCode(code)) {
                        val platformToken = PlatformToken()
                        // The auth code goes in the accessToken field; no token exchange happens
                        // here.
                        platformToken.accessToken = code
                        AccountSdk.openPlatformLogin(
                            activity,
                            platformToken,
                            AccountSdkPlatform.WECHAT
                        )
                    } else {
                        HiLog.v(TAG, "PlatformWeixin is requesting auth_code, twice callback")
                    }
                }
            }
        })
        val wxRequest = PlatformWeixin.AuthLoginRequest()
        platform.handleRequest(wxRequest)
    }

    companion object {
        private const val TAG = "DeveloperActivity"
    }
}
