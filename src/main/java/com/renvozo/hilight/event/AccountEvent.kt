/*
 * Reacts to account SDK callbacks and EventBus events on the main thread, mostly by logging and
 * finishing the account activity that sent the event. The login-success handler copies the uid and
 * access token from AccountSdk into ApplicationConfig, ApiManager and PuffManager, then checks the
 * IM connection. Login success, login failure and the 5006 notice each build a map with a "name"
 * key and a "data" map, and pass it to ChannelManager.notifySink when that sink is set.
 * updateUserIdAndToken can either clear the local credentials or copy them from AccountSdk. The
 * class keeps no state of its own; all state lives in the singletons it calls.
 */
package com.renvozo.hilight.event

import android.content.Intent
import com.renvozo.hilight.MainActivity
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.data.source.remote.ApiManager
import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.hilight.manager.IMMsgManager
import com.renvozo.hilight.manager.PuffManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import com.renvozo.library.account.event.AccountSafetyVerifiedEvent
import com.renvozo.library.account.event.AccountSafetyVerifiyIgnoredEvent
import com.renvozo.library.account.event.AccountSafetyVerifiySubmitedEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkLoginFailEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.event.AccountSdkOpenWZCertEvent
import com.renvozo.library.account.event.AccountSdkOpenZMCertEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkSwitchEvent
import com.renvozo.library.account.open.OnWebAccountListener
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccountSdk

/**
 * The three web-account callbacks call super before logging. The onEvent overloads are EventBus
 * subscribers told apart only by parameter type, so each event class reaches one handler here.
 */
class AccountEvent : OnWebAccountListener() {
    companion object {
        private const val TAG = "AccountEvent"
    }

    override fun onWebAccountLogin() {
        super.onWebAccountLogin()
        HiLog.log(TAG, "onWebAccountLogin")
    }

    override fun onWebAccountLoginSuccess() {
        super.onWebAccountLoginSuccess()
        HiLog.log(TAG, "onWebAccountLoginSuccess")
    }

    override fun onWebAccountRegisterSuccess() {
        super.onWebAccountRegisterSuccess()
        HiLog.log(TAG, "onWebAccountRegisterSuccess")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkBindPhoneResultEvent) {
        // A code of 0 picks one pair of log messages and any other code picks the other pair;
        // enabled chooses success or failure within the pair, and nothing else changes.
        if (event.code == 0) {
            HiLog.log(TAG, if (event.enabled) "帐号绑定成功" else "帐号绑定失败")
        } else {
            HiLog.log(TAG, if (event.enabled) "帐号关联成功" else "帐号关联失败")
        }
    }

    /**
     * @param clean 是否清除本地uid和token
     */
    private fun updateUserIdAndToken(clean: Boolean) {
        // IM is disconnected first, while the old uid can still be read, because the uid is reset
        // to 0 just after. A stored uid of 0 skips the disconnect.
        if (clean) {
            val uid = ApplicationConfig.getUid()
            if (uid != 0L) {
                IMMsgManager.getInstance().imDisconnect(uid)
            }
            HiLog.log(TAG, "clear uid and token")
            ApplicationConfig.saveUid(0, true)
            ApplicationConfig.saveUserToken(null)
            // ApiManager gets an empty string, while ApplicationConfig stores a null token.
            ApiManager.getInstance().updateAccessToken("")
            ApplicationConfig.getChannel()
        } else {
            val strId = AccountSdk.getIdEx()
            // An empty id leaves the stored uid and token untouched, but the IM reconnect check
            // below still runs.
            if (strId.isNotEmpty()) {
                val uid = strId.toLong()

                ApplicationConfig.saveUid(uid, true)
                val token = AccountSdk.getAccessToken()
                ApplicationConfig.saveUserToken(token)
                ApiManager.getInstance().updateAccessToken(token)

                HiLog.log(TAG, "update uid and token , uid : " + uid)
            }
            IMMsgManager.getInstance().checkIMSocketStateAndReconnect()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkSkipBindPhoneEvent) {
        if (event.isSkip) {
            HiLog.log(TAG, "跳过流程")
        } else {
            HiLog.log(TAG, "继续执行流程中...")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkLoginSuccessEvent?) {
        event?.let {
            HiLog.log(TAG, "登录成功")
            // When extra equals "10001" the handler returns at once, so the activity is not
            // finished, no credentials are saved and the sink is not notified.
            if (it.extra == "10001") {
                return
            }
            it.activity?.finish()
            val strId = AccountSdk.getIdEx()

            // The id is parsed with toLong; a null id skips only the uid save.
            strId?.let {
                val uid = strId.toLong()

                ApplicationConfig.saveUid(uid, true)
            }

            // The same token goes to ApplicationConfig, ApiManager and PuffManager, and this
            // happens even when no uid was saved.
            val token = AccountSdk.getAccessToken()
            ApplicationConfig.saveUserToken(token)

            ApiManager.getInstance().updateAccessToken(token)
            PuffManager.getInstance().token = token

            // The IM socket check runs only after the token has reached all three stores.
            IMMsgManager.getInstance().checkIMSocketStateAndReconnect()

            HiLog.log(TAG, "save token success")

            // The payload is built in a coroutine on the main dispatcher, so it is posted after
            // this handler returns. For example, a login with text yields {name: accountLogin,
            // data: {result: 0, msg, account: {...}}}.
            GlobalScope.launch(Dispatchers.Main) {
                val arguments: MutableMap<String, Any> = HashMap()
                arguments["name"] = "accountLogin"
                val data: MutableMap<String, Any> = HashMap()
                data["result"] = 0
                data["msg"] = "登录成功"
                event?.text?.let {
                    // The account JSON becomes a String-to-Any map under "account"; without
                    // event.text the payload holds only result and msg.
                    val account = MoshiJson.getInstanceLazy().mapFromJson(it,
                            String::class.java,
                            Any::class.java) as Map<String, Any>

                    data["account"] = account
                }
                arguments["data"] = data
                val sink = ChannelManager.notifySink
                // A null sink drops the notification, and nothing retries it.
                sink?.success(arguments)

            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkLoginFailEvent?) {
        event?.let {
            HiLog.log(TAG, "登录失败")

            // The failure payload has the same shape as the success one, with result 1 and no
            // account entry. It is sent synchronously, and the credentials are left as they were.
            val arguments: MutableMap<String, Any> = HashMap()
            arguments["name"] = "accountLogin"
            val data: MutableMap<String, Any> = HashMap()
            data["result"] = 1
            data["msg"] = "登录失败"
            arguments["data"] = data
            val sink = ChannelManager.notifySink
            sink?.success(arguments)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkRegisterEvent?) {
        event?.let {
            HiLog.log(TAG, " 新用户注册")
            // This uses the same "10001" early return as login success, but it compares text here
            // rather than extra.
            if (event.text == "10001") {
                return
            }
            event.activity?.finish()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkLogoutEvent) {
        HiLog.log(TAG, " 注销登录")
        // Logout only finishes the activity; the stored uid and token are not cleared here.
        event.activity?.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSafetyVerifiySubmitedEvent?) {
        event?.let {
            HiLog.log(TAG, " 安全验证已提交")
            it.activity?.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSafetyVerifiyIgnoredEvent?) {
        event?.let {
            // Ignoring verification finishes the activity without logging.
            it.activity?.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkNoticeEvent) {
        HiLog.log(TAG, "账号 H5 协议通知 , code : " + event.code + " , data : " + event.data)
        // For code "5004" only a log line is written; the activity is neither finished nor
        // redirected.
        if (event.code == "5004") {
            //注销成功
            HiLog.log(TAG, "账号注销成功")
        } else {
            // Code "5006" clears the uid, the token and the IM connection before the coroutine
            // sends accountCancellationSubmitted with result true. Any other code goes straight to
            // the redirect below.
            if (event.code == "5006") {
                HiLog.log(TAG, "账号注销成功，用户关闭页面，通知flutter清除数据")
                updateUserIdAndToken(true)
                GlobalScope.launch(Dispatchers.Main) {
                    val data: MutableMap<String, Any> = HashMap()
                    data["result"] = true

                    val arguments: MutableMap<String, Any> = HashMap()

                    arguments["name"] = "accountCancellationSubmitted"
                    arguments["data"] = data

                    val sink = ChannelManager.notifySink
                    sink?.success(arguments)
                }
            }

            // Every code except "5004" relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP. That
            // flag finishes the activities above an existing MainActivity in the task instead of
            // stacking a new one. A null activity skips the relaunch.
            event.activity?.let {
                val intent = Intent(it, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                it.startActivity(intent)
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkSwitchEvent) {
        // A switch is only logged; the credentials are not reloaded from AccountSdk.
        HiLog.log(TAG, "H5 切换帐号")
    }

    /**
     * This subscriber and the two after it receive their events and take no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSafetyVerifiedEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkOpenWZCertEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AccountSdkOpenZMCertEvent) {
    }


}
