/*
 * Routes calls on a Flutter method channel to the account SDK, the WeChat and QQ share platforms
 * and the stored user config. initAccountChannel registers one handler that dispatches on the
 * method name. Each branch reads its arguments, map arguments going through
 * ChannelManager.judgeMapArgument, acts, then replies on the MethodChannel.Result. Login clears
 * the stored user, then writes the uid and token into ApplicationConfig, ApiManager and
 * PuffManager before handing the account JSON to the SDK; logout undoes that state. Sharing picks
 * the platform from an integer type and the request kind from whether the resource type is 2.
 */
package com.renvozo.hilight.manager.plugin

import android.app.Activity
import android.content.Context
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.data.entity.UserEntity
import com.renvozo.hilight.data.source.remote.ApiManager
import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.hilight.manager.IMMsgManager
import com.renvozo.hilight.manager.PuffManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import com.renvozo.libmtsns.Tencent.PlatformTencent
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import com.renvozo.library.account.bean.AccountSdkAgreementBean
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import unnamed.AccountSdk
import unnamed.DeviceUtils
import unnamed.EuRegionChecker
import unnamed.LoginQuickUtil
import unnamed.SNSFactory
import unnamed.SNSResult
import unnamed.SnsPlatform
import unnamed.TaskListener

/**
 * Bridges the Flutter "com.renvozo.hilight/account" channel to the account SDK, the SNS share
 * platforms and the local user config.
 */
class AccountPlugin {

    companion object {

        private const val TAG = "AccountPlugin"

        fun initAccountChannel(context: Activity, flutterView: FlutterView) {
            val accountChannel =
                MethodChannel(flutterView, "com.renvozo.hilight/account")

            // The handler runs once per incoming call, and each branch is expected to reply on
            // result exactly once.
            accountChannel.setMethodCallHandler { call, result ->
                HiLog.d(
                    TAG,
                    "account channel called , method : ${call.method}"
                )

                // The when has no else branch, so a method name not listed here gets no reply at
                // all.
                when (call.method) {
                    "login" -> {
                        doLogin(context, result, call)
                    }
                    "logout" -> {
                        doLogout(result)
                    }
                    "userinfo" -> {
                        doSaveUser(call, result)
                    }
                    "accountLogin" -> {
                        doOneKeyLogin(call, result, context)
                    }
                    "privacy" -> {
                        ChannelManager
                            .instance
                            .judgeMapArgument(call.arguments, result) {
                                // A missing or non-Boolean "enable" counts as false, so {"enable":
                                // "yes"} turns the setting off.
                                val enable = it["enable"] as? Boolean ?: false
                                ApplicationConfig.setEnabled(enable)
                                result.success(null)
                            }
                    }
                    "accountCancellation" -> {
                        //用户注销
                        AccountSdk.startCancellation(context)
                        // The reply goes out as soon as the cancellation flow is started, not when
                        // it ends.
                        result.success(null)
                    }
                    "share" -> {
                        doShare(call, result, context)
                    }
                }
            }
        }

        /**
         * Type 0 shares to a WeChat chat, 1 to the WeChat timeline and 2 to QQ. Any other type
         * sends nothing but still replies success. A resourceInfo that is not a map gets error
         * 1003.
         */
        private fun doShare(
            call: MethodCall,
            result: MethodChannel.Result,
            activity: Activity
        ) {
            ChannelManager
                .instance
                .judgeMapArgument(call.arguments, result) {
                    val map = it
                    val type = DeviceUtils.helper.toIntOrDefault(map["type"])

                    val share = it["resourceInfo"]

                    if (share is Map<*, *>) {
                        // A non-Int value becomes null, and the share methods then fall back to an
                        // image share.
                        val resourceType = share["type"] as? Int

                        val title = share["title"] as? String
                        val desc = share["desc"] as? String
                        val fileAbsolutePath = share["path"] as? String
                        val link = share["link"] as? String

                        when (type) {
                            0 -> {
                                shareWeixin(
                                    activity,
                                    title,
                                    resourceType,
                                    desc,
                                    fileAbsolutePath,
                                    link
                                )
                            }
                            1 -> {
                                shareWeixin(
                                    activity,
                                    title,
                                    resourceType,
                                    desc,
                                    fileAbsolutePath,
                                    link,
                                    true
                                )

                            }
                            2 -> {
                                shareQQ(activity, title, desc, fileAbsolutePath, resourceType, link)
                            }
                        }

                        // Success only means the request was handed to the platform. Share
                        // outcomes reach only the listeners, never Flutter.
                        result.success(null)
                    } else {
                        errorReply(result)
                    }
                }
        }

        /**
         * Set on the QQ platform only, and it logs just the result code at warning level.
         */
        private class StatusLogListener : TaskListener() {
            override fun onStatus(
                platform: SnsPlatform?,
                status: Int,
                result: SNSResult?,
                vararg objects: Any?
            ) {
                HiLog.w(TAG, "resultMsg: ${result?.code}")
            }
        }

        /**
         * 微信分享
         *
         * @param activity Host.
         * @param shareType 2 shares a web page, anything else an image.
         * @param isTimeline Share timeline or single chat.
         * @param path Local image path.
         */
        private fun shareWeixin(
            activity: Activity,
            title: String?,
            shareType: Int?,
            desc: String?,
            path: String?,
            webUrl: String?,
            isTimeline: Boolean = false
        ) {
            // Both request kinds get the local path in request.title and the caller's title in
            // request.text; the image request also copies the title into shareTitle.
            val platform: SnsPlatform =
                SNSFactory.getPlatform(activity, PlatformWeixin::class.java)
            // With this listener, WeChat share results are dropped without logging.
            platform.setListener(IgnoringStatusListener())
            // Only 2 builds a web page share with desc and webUrl; null or any other value builds
            // an image share, which ignores desc and webUrl.
            if (shareType != null && shareType == 2) {
                val request = PlatformWeixin.WebpageShare()
                request.description = desc
                request.webpageUrl = webUrl
                request.title = path
                request.text = title
                request.timeline = isTimeline
                platform.handleRequest(request)
            } else {
                val request = PlatformWeixin.ImageShare()
                request.timeline = isTimeline
                request.text = title
                request.shareTitle = title
                request.title = path
                platform.handleRequest(request)
            }
        }

        private class IgnoringStatusListener : TaskListener() {
            override fun onStatus(
                platform: SnsPlatform?,
                status: Int,
                result: SNSResult?,
                vararg objects: Any?
            ) {

            }
        }

        /**
         * Unlike shareWeixin, this is reachable from outside the companion. A resType of 2 sends
         * an app share whose targetUrl is link; otherwise an image share that carries no link.
         */
        fun shareQQ(
            context: Activity,
            title: String?,
            desc: String?,
            path: String?,
            resType: Int?,
            link: String?
        ) {
            val platform =
                SNSFactory.getPlatform(context, PlatformTencent::class.java)
            platform.setListener(StatusLogListener())
            if (resType != null && resType == 2) {
                val request = PlatformTencent.AppShareRequest()
                request.shareTitle = title
                request.summary = desc
                request.title = path // 待分享的本地路径
                request.targetUrl = link
                request.text = title
                platform.handleRequest(request)
            } else {
                val request = PlatformTencent.ImageShareRequest()
                request.summary = desc
                request.title = path // 待分享的本地路径
                request.text = title
                platform.handleRequest(request)
            }
        }

        private fun doSaveUser(
            call: MethodCall,
            result: MethodChannel.Result
        ) {
            // Accepts either a JSON string or a map, which Moshi turns into JSON first; any other
            // argument type falls through to the empty string.
            val user = when (val arguments = call.arguments) {
                is String -> arguments
                is Map<*, *> -> {
                    MoshiJson.getInstanceLazy().mapToJson(arguments)
                }
                else -> ""
            }

            val parsed = MoshiJson.getInstanceLazy().fromJson2(user, UserEntity::class.java)
            // If parsing yields null, the stored user entity is left as it was.
            if (parsed != null) {
                ApplicationConfig.setUserEntity(parsed)
            }
            // Success is sent whether or not a user was stored, so Flutter cannot tell a failed
            // parse from a good one.
            result.success(null)
        }

        private fun doOneKeyLogin(
            call: MethodCall,
            result: MethodChannel.Result,
            context: Context
        ) {
            ChannelManager.instance.judgeMapArgument(call.arguments, result){
                // Only type 0 attempts the one-key login; every other type replies false at once.
                val type = DeviceUtils.helper.toIntOrDefault(it["type"])
                val privacyAgreementUrl = it["privacyUrl"] as? String
                val privacyTitle = it["privacyText"] as? String
                if (type == 0) {
                    // This style carries the privacy URL and text and becomes the quick-login
                    // agreement; the second style is a default one passed to the bean's
                    // constructor.
                    val agreementStyle1 = AccountSdkAgreementBean.AgreementStyle()
                    agreementStyle1.setUrl(privacyAgreementUrl)
                    agreementStyle1.setText(privacyTitle)
                    val agreementStyle3 = AccountSdkAgreementBean.AgreementStyle()
                    val bean = AccountSdkAgreementBean(agreementStyle3)
                    bean.setQuickLoginAgreement(agreementStyle1)
                    AccountSdk.setAgreement(bean)
                    val phone = LoginQuickUtil.getQuickLoginPhone(context)
                    // All three checks must pass, and because && short-circuits,
                    // isMaskedPhoneMatch runs only when a phone exists and the region is not EU.
                    if ((phone.isNotEmpty() && (!EuRegionChecker.isEuRegion()) && LoginQuickUtil
                            .isMaskedPhoneMatch(context, phone))
                    ) {
                        // 一键登录
                        AccountSdkLoginActivity.start(context, phone, null)
                        // true means the login screen was started, not that the login finished.
                        result.success(true)
                    } else {
                        result.success(false)
                    }
                } else {
                    result.success(false)
                }
            }
        }

        private fun errorReply(
            result: MethodChannel.Result
        ) {
            // Same code and message that doLogin sends inline for its own failures.
            result.error(1003.toString(), "参数错误", null)
        }

        private fun doLogin(
            context: Context,
            result: MethodChannel.Result,
            call: MethodCall
        ) {
            // The stored user is reset before anything is validated, so a failed call leaves no
            // user stored.
            ChannelManager.instance.judgeMapArgument(call.arguments, result) { param ->
                try {
                    //先清空用户信息
                    ApplicationConfig.resetUser()

                    val uid = param["uid"]

                    // A null result answers error 1003, and return@judgeMapArgument leaves the
                    // lambda before any token is written.
                    val uidLong = DeviceUtils.helper.toLongOrNull(uid)
                    if (uidLong == null) {
                        HiLog.w(TAG, "save uid fail")
                        result.error(
                            1003.toString(), "参数错误", null
                        )
                        return@judgeMapArgument
                    } else {
                        HiLog.d(TAG, "save uid success , uid : $uidLong")
                        ApplicationConfig.setUserId(uidLong, true)
                    }

                    // A missing or non-String token throws here and lands in the catch below with
                    // error 1003; the user id saved above stays set.
                    val token = param["token"] as String
                    ApplicationConfig.setGid(token)
                    ApiManager.getInstance().setAccessToken(token)
                    PuffManager.getInstance().token = token
                    // Runs after the token is given to ApiManager and PuffManager, so the IM
                    // reconnect check comes after both updates.
                    IMMsgManager.getInstance().checkIMSocketStateAndReconnect()


                    HiLog.d(TAG, "save token success")

                    val accountInfo = param["account"]
                    // The account may arrive as a map, serialized to JSON here, or already as a
                    // string; any other type yields null.
                    val accountString = if (accountInfo is Map<*, *>) {
                        (MoshiJson.getInstanceLazy()).mapToJson(accountInfo)
                    } else {
                        param["account"] as? String
                    }

                    // The cast holds for calls from initAccountChannel, which passes its Activity
                    // as context.
                    val customAdLogin = AccountSdk.handleLoginResult(
                        context as Activity,
                        accountString, "10001"

                    )
                    HiLog.d(TAG, "async account info : $customAdLogin")
                    // Success is sent whatever handleLoginResult returned, because that value is
                    // only logged.
                    result.success(null)
                } catch (e: Exception) {
                    HiLog.printStackTraceExceptionWhenDebug(e)
                    result.error(
                        1003.toString(), "参数错误", null
                    )
                }
            }

        }

        private fun doLogout(
            result: MethodChannel.Result
        ) {
            // The uid is read before it is reset, since the IM disconnect needs it; 0 means no
            // user is stored, so no disconnect is made.
            val uid = ApplicationConfig.getUserId()
            if (uid != 0L) {
                IMMsgManager.getInstance().imDisconnect(uid)
            }
            // After the id is zeroed, the gid and API token are cleared, then the whole config,
            // and only then does Flutter get its reply.
            ApplicationConfig.setUserId(0,true)
            ApplicationConfig.setGid(null)
            ApiManager.getInstance().setAccessToken("")
            ApplicationConfig.clear()
            result.success(null)
        }
    }
}
