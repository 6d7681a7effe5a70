/*
 * Connects the host account SDK to the YY Magnet SDK. login either signs in to YY with the current
 * account's open-platform token or, with no account session, falls back to YY's own authorization.
 * pushBindMessageToYYSever forwards YY's web token and uid to YyBindHelper. Every path that
 * reaches Magnet first runs lazyInitYYSDK, which on its first call reads UDB and project keys from
 * manifest meta-data, stores a MagnetOption builder through init, and then hands that builder to
 * Magnet.init. Errors go to the caller's callback when one is given; in login's token paths they
 * otherwise become a ToastEvent on the default EventBus.
 */
package com.renvozo.library.account.yy

import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.renvozo.library.account.util.AccountSdkLog
import com.unionyy.mobile.magnet.core.init.MagnetOption
import com.unionyy.mobile.magnet.core.login.AuthCallback
import com.unionyy.mobile.magnet.southpole.Magnet
import org.json.JSONObject
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.HttpRequest
import unnamed.AccountSdk
import unnamed.MTProject
import unnamed.NetworkUtils
import unnamed.OnYYAuthorizedCallback
import unnamed.OnYYLoginCallback
import unnamed.OpenTokenCallback
import unnamed.StringResponseHandler
import unnamed.ToastEvent
import unnamed.YYUDB
import unnamed.YyBindHelper
import java.util.HashMap

class MTYYSDK {

    companion object {
        /**
         * Starts as an empty builder and is replaced by init. lazyInitYYSDK passes whatever it
         * holds to Magnet.init, so the manifest is read only once per process.
         */
        private var sdkBuilder: MagnetOption.() -> Unit = {}

        /**
         * Becomes true on the first lazyInitYYSDK call and is never reset. logout checks it, so
         * Magnet.logout only runs after Magnet has been set up at least once.
         */
        private var initYYSDK = false

        /**
         * 已登录美图账号时，用开放平台 token 登录 YY；否则走 YY 授权登录
         * */
        @JvmStatic
        fun login(activity: Activity, callbackYY: OnYYLoginCallback?) {
            // Checked first, so no branch, including the logout calls below, runs while offline.
            // With a null callbackYY the offline case produces no signal at all.
            if (NetworkUtils.isNetworkAvailable(activity.applicationContext).not()) {
                callbackYY?.onFail(Exception("Network is not available"))
                return
            }

            if (AccountSdk.isLoggedIn()) {
                // A cached open-platform token is used directly. When it is empty, one is fetched
                // from the server, and getOpenAccessToken caches a non-empty result before
                // onResult fires.
                val openToken = AccountSdk.getOpenAccessToken()
                if (TextUtils.isEmpty(openToken)) {
                    getOpenAccessToken(object : OpenTokenCallback {
                        override fun onFail(e: Exception?) {
                            // Nothing is done once the activity is finishing, so no UI work is
                            // queued on a dying screen.
                            if (activity.isFinishing) {
                                return
                            }

                            activity.runOnUiThread {
                                logout()

                                // After a failed fetch the cached token is read again. A non-null
                                // value, even an empty one, goes to loginWithMeituToYY, which
                                // rejects empty tokens with "accessToken is invalid". Only a null
                                // token reports the fetch exception e.
                                val token = AccountSdk.getOpenAccessToken()
                                if (token != null) {
                                    loginWithMeituToYY(AccountSdk.getIdEx(), token, callbackYY)
                                } else {
                                    if (callbackYY != null) {
                                        callbackYY.onFail(e)
                                    } else {
                                        val event = ToastEvent(2)
                                        event.setMessage(e?.message)
                                        EventBus.getDefault().post(event)
                                    }
                                }
                            }
                        }

                        override fun onResult(openAccessToken: String?) {
                            // A null or empty token ends the flow here, so the non-null assertion
                            // in the UI block below only ever sees a non-empty value.
                            if (TextUtils.isEmpty(openAccessToken)) {
                                logout()
                                if (callbackYY != null) {
                                    callbackYY.onFail(Exception(" openAccessToken is null "))
                                } else {
                                    val event = ToastEvent(2)
                                    event.setMessage(" openAccessToken is null ")
                                    EventBus.getDefault().post(event)
                                }
                                return
                            }
                            activity.runOnUiThread {
                                loginWithMeituToYY(AccountSdk.getIdEx(), openAccessToken!!, callbackYY)
                            }
                        }
                    })
                } else {
                    // The YY login is started on the activity's UI thread, as in both
                    // fetched-token branches.
                    activity.runOnUiThread {
                        loginWithMeituToYY(AccountSdk.getIdEx(), openToken!!, callbackYY)
                    }
                }
            } else {
                // Without an account session, any earlier YY login is cleared before YY's own
                // authorization flow starts.
                logout()
                authorizeLogin(object : OnYYAuthorizedCallback {
                    override fun onFail(e: Exception?) {
                        // A result that arrives after the activity finishes is dropped, so
                        // callbackYY is not told about it.
                        if (activity.isFinishing) {
                            return
                        }
                        callbackYY?.onFail(e)
                    }

                    override fun onSuccess() {
                        if (activity.isFinishing) {
                            return
                        }
                        callbackYY?.onSuccess()
                    }
                })
            }
        }

        /**
         * 开始向YY sever 发送绑定消息
         * @param canTryAgain  是否可以重试
         * */
        @JvmStatic
        fun pushBindMessageToYYSever(
            canTryAgain: Boolean
        ) {
            Log.d("AccountLog", "pushBindMessageToYYSever start ...")
            // Ensures Magnet is configured before getWebToken and getUid are read.
            lazyInitYYSDK()
            val newTicket = Magnet.getWebToken()
            // Logs only whether the ticket is empty, never its value.
            Log.d("AccountLog", "pushBindMessageToYYSever newTicket isEmpty=" + TextUtils.isEmpty(newTicket))
            // Concatenation turns whatever getUid returns into its string form. canTryAgain is
            // passed unchanged to YyBindHelper.
            YyBindHelper.bindYyAccount("" + Magnet.getUid(), newTicket, canTryAgain)
        }

        /**
         * 授权 YY 账号登陆
         * */
        @JvmStatic
        fun authorizeLogin(callbackYY: OnYYAuthorizedCallback?) {
            lazyInitYYSDK()

            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                Log.i("MTYYSDK", "YY SDK authorize ...")
            }

            Magnet.authorizedLogin(object : AuthCallback {
                // Only errorCode reaches the message; resultCode is not passed on. With a null
                // callbackYY, both outcomes are ignored.
                override fun onFail(resultCode: Int, errorCode: Int) {
                    val msg = "yy authorize fail, errorCode $errorCode"
                    callbackYY?.onFail(Exception(msg))
                }

                override fun onSuccess() {
                    callbackYY?.onSuccess()
                }
            })
        }

        /**
         * 注销 YY 的登陆，不调用 sdk 的销毁
         * */
        @JvmStatic
        fun logout() {
            if (initYYSDK) {
                Magnet.logout()
            }
        }

        /**
         * SDK 的初始化配置
         * */
        internal fun init(app: Application, yyudb: YYUDB, mtProject: MTProject) {
            // Only captures values in a lambda; Magnet is not configured until lazyInitYYSDK
            // passes this builder to Magnet.init. Both appName and udb.appid take the UDB app id.
            sdkBuilder = {
                application = app
                appName = yyudb.appId()
                // udb
                udb {
                    appid = yyudb.appId()
                    appKey = yyudb.appKey()
                }
                // thirdParty
                thirdParty {
                    source = and(mtProject.source(), mtProject.sourceId())
                    appKey = mtProject.appKey()
                }
            }
        }

        /**
         * 懒加载：首次调用时读取配置，之后每次都调用 Magnet.init
         * */
        private fun lazyInitYYSDK() {
            if (initYYSDK.not()) {
                initYYSDK = true
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                    Log.i("MTYYSDK", "YY SDK init ...")
                }
                // 获取 UDB & Appkey
                val pm = AppContext.getApplication().packageManager
                // GET_META_DATA is needed, or metaData on the returned ApplicationInfo is not
                // filled in.
                val ai = pm.getApplicationInfo(
                    AppContext.getApplication().packageName,
                    PackageManager.GET_META_DATA
                )
                // The three string keys must exist in the manifest; a missing one makes the
                // non-null assertion throw. Bundle.getInt returns 0 for a missing app key.
                val udbAppId: String = ai.metaData.getString("YY_UDB_APPID")!!
                val udbAppKEY: String = ai.metaData.getString("YY_UDB_APPKEY")!!
                val projectSource: String = ai.metaData.getString("MEIPAI_YY_SOURCE")!!
                val projectAppKey: Int = ai.metaData.getInt("MEIPAI_YY_APP_KEY")
                // The integer key becomes text for MTProject. For example, a meta-data value of
                // 1234 is passed as "1234", and a missing key as "0".
                init(
                    AppContext.getApplication(),
                    YYUDB(
                        appId = udbAppId,
                        appKey = udbAppKEY
                    ),
                    MTProject(
                        source = projectSource,
                        appKey = "$projectAppKey"
                    )
                )
            }

            Magnet.init(sdkBuilder);
        }

        /**
         * 先去服务器获取一下 开放平台的 token
         * */
        fun getOpenAccessToken(callback: OpenTokenCallback) {
            val client = ApiClient.getHttpClient()
            val req: HttpRequest = HttpRequest()
            val token = AccountSdk.getAccessToken()
            req.setUrl(AccountSdk.getHost() + ApiClient.openAccessTokenPath)


            // The Access-Token header is added only when the account holds a token. The same token
            // is also handed to applyCommonHeaders.
            if (!TextUtils.isEmpty(token)) {
                req.addHeader("Access-Token", token)
            }
            // The default parameter map gets client_secret, set to the platform name, before it is
            // applied along with the common headers.
            val commonParams: HashMap<String?, String?> = ApiClient.buildDefaultParams()
                .also {
                    it.put("client_secret", AccountSdk.getPlatformName())
                }
            ApiClient.applyCommonHeaders(req, false, token, commonParams, false)
            client.execute(req, object : StringResponseHandler() {
                override fun onError(request: HttpRequest?, exception: Exception?) {
                    callback.onFail(exception)
                }

                override fun onSuccess(
                    i: Int,
                    headers: MutableMap<String, MutableList<String>>?,
                    s: String?
                ) {
                    // Expects a JSON object with a response member. A missing response key yields
                    // onFail("no response"), and any parse error is wrapped and sent to onFail.
                    try {
                        val root = JSONObject(s)
                        if (root.has("response")) {
                            val response = root.optJSONObject("response")
                            // optString with a null fallback leaves a missing field null. Whatever
                            // is read goes to onResult, but only a non-empty token is cached
                            // through setOpenAccessToken.
                            val access_token: String? =
                                response?.optString("open_access_token", null)
                            if (!TextUtils.isEmpty(access_token)) {
                                AccountSdk.setOpenAccessToken(access_token)
                            }
                            callback.onResult(access_token)
                        } else {
                            callback.onFail(Exception("no response"))
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        callback.onFail(Exception(e))
                    }
                }
            })
        }

        /**
         * 用美图账号的 openId 和 token 登录 YY
         * */
        private fun loginWithMeituToYY(
            openId: String,
            accessToken: String,
            callbackYY: OnYYLoginCallback?
        ) {
            // Both checks run before lazyInitYYSDK, so bad input never triggers Magnet
            // configuration. Each failure goes to callbackYY when present, or else to a
            // ToastEvent.
            if (TextUtils.isEmpty(openId)) {
                if (callbackYY != null) {
                    callbackYY.onFail(Exception("openId is invalid "))
                } else {
                    val event = ToastEvent(2)
                    event.setMessage("openId is invalid ")
                    EventBus.getDefault().post(event)
                }
                return
            }

            if (TextUtils.isEmpty(accessToken)) {
                if (callbackYY != null) {
                    callbackYY.onFail(Exception("accessToken is invalid "))
                } else {
                    val event = ToastEvent(2)
                    event.setMessage("accessToken is invalid ")
                    EventBus.getDefault().post(event)
                }
                return
            }

            lazyInitYYSDK()
            Magnet.login(openId, accessToken, object : AuthCallback {
                // As with the input checks, a failure goes to callbackYY or to a ToastEvent;
                // success is reported only to callbackYY.
                override fun onFail(resultCode: Int, errorCode: Int) {
                    val message = "yy login fail, errorCode $errorCode"

                    if (callbackYY != null) {
                        callbackYY.onFail(Exception(message))
                    } else {
                        val event = ToastEvent(2)
                        event.setMessage(message)
                        EventBus.getDefault().post(event)
                    }
                }

                override fun onSuccess() {
                    callbackYY?.onSuccess()
                }
            })
        }
    }
}
