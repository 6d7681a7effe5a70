/*
 * Starts the app's SDKs: performance monitoring (apm), the account SDK, analytics through Setup,
 * and push through MeituPush. initMtPush needs the analytics gid, so it does nothing until
 * initMeituAnalytics has produced one. Once it runs, it sets the shared pushInitAtom flag, binds
 * the gid and uid to apm, and calls channelPushSwitch(true). channelPushSwitch and isPushInit read
 * that same flag, so vendor channel toggling does nothing until push has been initialised. Account
 * setup stands apart and registers an AccountEvent on the default EventBus.
 */
package com.renvozo.hilight.context

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.heytap.mcssdk.PushManager
import com.huawei.android.hms.agent.HMSAgent
import com.renvozo.core.rteffect.R
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.event.AccountEvent
import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.hilight.manager.NotifyManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.StatisticsUtil
import com.renvozo.library.account.bean.AccountSdkAgreementBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.library.analytics.sdk.content.PrivacyControl
import com.renvozo.pushkit.sdk.InitOptions
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.webview.core.CommonWebView
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import unnamed.AccountSdk
import unnamed.AccountSdkProvider
import unnamed.Apm
import unnamed.ApmDebug
import unnamed.AppContext
import unnamed.CacheDirProvider
import unnamed.CustomConfig
import unnamed.DeviceUtils
import unnamed.LogHandler
import unnamed.LoginHandler
import unnamed.NotifyMsgCallback
import unnamed.PreGetPhoneListeners
import unnamed.PreferenceStore
import unnamed.PriorityLevel
import unnamed.PrivacyAgreement
import unnamed.ResourceUtils
import unnamed.Setup

private val TAG = "ApplicationInit"

/**
 * Set by initMtPush and never reset in this code; isPushInit and channelPushSwitch read it to tell
 * whether push has been started.
 */
private val pushInitAtom = AtomicBoolean(false)

/**
 * Built on first access from the app context. In non-release builds the debug helper and the
 * context's debug flag are switched on before the instance is returned.
 */
val apm by lazy {
    val builder = Apm.Builder(AppContext.getContext())
        .build()
    if (ApplicationConfig.isRelease().not()) {
        ApmDebug.enable()
        builder.apmContext.setDebug(true)
    }
    builder
}

/**
 * A uid of 0 counts as no user, so only the gid is set. For example, apmBindId("g1", 0L) leaves
 * the uid alone, while 42L sets it as "42".
 */
fun apmBindId(gid: String, uid: Long) {
    apm.apmContext.setGid(gid)
    if (uid != 0L) apm.apmContext.setUid(uid.toString())
}

/**
 * description:turn vendor channel push on or off.
 */
fun channelPushSwitch(state: Boolean) {
    // Calls made before initMtPush sets the flag are dropped, not queued.
    if (isPushInit().not()) return
    val currentChannel = MeituPush.getPushChannel() ?: return
    HiLog.d(
        TAG,
        "Push channel id : ${currentChannel.getPushChannelId()}, name : ${currentChannel.name}."
    )
    // NONE means no channel is active, so there is nothing to switch.
    if (currentChannel == PushChannel.NONE) {
        return
    }
    try {
        // Walks the stored channels except MT_PUSH, toggling each vendor through its own SDK; any
        // other channel falls into the empty else branch.
        PreferenceStore.getPushChannels()
            .filter { it != PushChannel.MT_PUSH }
            .map {
                HiLog.d(
                    TAG,
                    "Push channel id : ${it.getPushChannelId()} , name : ${it.name}"
                )
                when (it) {
                    PushChannel.HUA_WEI -> {
                        HMSAgent.b.a(state, null as NotifyMsgCallback?)
                    }
                    PushChannel.XIAO_MI -> {
                        if (state) {
                            CacheDirProvider.resumePush(AppContext.getContext())
                        } else {
                            // Turning XIAO_MI off both pauses delivery and clears notifications
                            // already shown.
                            CacheDirProvider.pausePush(AppContext.getContext())
                            CacheDirProvider.clearNotification(AppContext.getContext())
                        }
                    }
                    PushChannel.OPPO -> {
                        // OPPO
                        if (state) {
                            PushManager.getInstance().resumePush()
                        } else {
                            PushManager.getInstance().pausePush()
                        }
                    }
                    else -> {
                    }
                }

            }
        // After the vendor loop, disabling also clears MeituPush notifications and every local one
        // held by NotifyManager; enabling only logs.
        if (state) {
            HiLog.d(TAG, "Turn on push")
        } else {
            MeituPush.clearNotification()
            NotifyManager.instance.cancelAllNotification()
            HiLog.d(TAG, "Turn off push and clear notification")
        }
    } catch (e: Exception) {
        // An exception from the store or a vendor SDK skips the rest of the try block and is only
        // logged, so the caller never sees it.
        HiLog.error(e)
    }
}

/**
 * description:init account sdk.
 */
fun initAccount(context: Context) {
    CommonWebView.initEnvironment(context)
    // The same AccountEvent instance is registered on EventBus and later set as the session
    // callback, so both routes reach one object.
    val logHandler = AccountEvent()
    EventBus.getDefault().register(logHandler)
    // Maps the build environment to a login type: ALPHA gives 1, BETA gives 2, any other gives 0.
    when (ApplicationConfig.environment) {
        ApplicationConfig.EnvironmentEnum.ALPHA ->
            AccountSdk.setLoginType(
                1
            )
        ApplicationConfig.EnvironmentEnum.BETA ->
            AccountSdk.setLoginType(
                2
            )
        else ->
            AccountSdk.setLoginType(
                0
            )
    }
    AccountSdk.setSessionCallback(logHandler)
    // True in non-release builds; passed as both debug options on the provider builder.
    val mCustomUrl = !ApplicationConfig.isRelease()
    // AccountSdkAgreementBean
    // 协议配置
    val quickLoginStyle = AccountSdkAgreementBean.newAgreementStyle()
    // Two separate default styles are made, one for the main agreement and one for the quick-login
    // agreement.
    val agreementStyle = AccountSdkAgreementBean.newAgreementStyle()
    val accountSdkAgreementBean = AccountSdkAgreementBean(
        agreementStyle
    ).apply {
        setQuickLoginAgreement(quickLoginStyle)
    }
    val preGetPhoneBean = PreGetPhoneListeners.CtccCredential(
        // appId
        "YOUR_PRIMARY_APP_ID",
        // appKey
        "YOUR_PRIMARY_APP_KEY"
    )
    val getPhoneListeners = PreGetPhoneListeners.CmccCredential(
        // appId
        "YOUR_SECONDARY_APP_ID",
        // appKey
        "YOUR_SECONDARY_APP_KEY"
    )
    // Bundles the Ctcc and Cmcc credentials into the holder passed to the SDK.
    val listeners = PreGetPhoneListeners(preGetPhoneBean, getPhoneListeners)
    AccountSdk.setCallbackHolder(listeners)
    AccountSdk.setAutoMode(true)

    val configEntity = ApplicationConfig.getChannel()
    // agree does nothing and isAgreed always returns false.
    val mPrivacyAgreement: PrivacyAgreement = object : PrivacyAgreement {
        override fun agree() {
        }

        override fun isAgreed(): Boolean {
            return false
        }
    }
    val builder =
        AccountSdkProvider.Builder(configEntity, DeviceMessage(ApplicationConfig.gid)).apply {
            setDebugOptions(mCustomUrl, mCustomUrl)
            setAgreement(accountSdkAgreementBean, mPrivacyAgreement)
        }
    // The client-config changes that follow are made after init2 has received the built provider.
    AccountSdk.init2(context, builder.build())
    AccountSdk.getClientConfigs().setEnable_account_switch(true)
    val b = CustomConfig.Builder()
    b.setEnabled(true)
    b.setVisible(true)

    AccountSdk.setAccountInfo(b.build())

    AccountSdk.getClientConfigs().setName(ResourceUtils.getStringById(R.string.app_name))
    AccountSdk.getClientConfigs()
        .setEn_name(ResourceUtils.getStringById(R.string.app_name))
    AccountSdk.getClientConfigs().setUse_sdk_profile(false)

    // 需要开启的平台
    AccountSdk.setPlatforms(
        AccountSdkPlatform.WECHAT,
        AccountSdkPlatform.EMAIL,
        AccountSdkPlatform.FACEBOOK,
        AccountSdkPlatform.GOOGLE,
        AccountSdkPlatform.PHONE_PASSWORD,
        AccountSdkPlatform.QQ,
        AccountSdkPlatform.SINA,
        AccountSdkPlatform.YY_LIVE
    )
    // Both overrides call super first so default handling runs, then only log.
    AccountSdk.setWebLoginCallback(object : LoginHandler() {
        override fun onPlatformActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onPlatformActivityResult(requestCode, resultCode, data)
            HiLog.d(TAG, "onPlatformActivityResult , resultCode : $resultCode , data : $data")
        }

        override fun onPlatformLogin(
            activity: Activity?,
            view: CommonWebView?,
            platform: AccountSdkPlatform?,
            flag: Int
        ) {
            super.onPlatformLogin(activity, view, platform, flag)
            HiLog.d(TAG, "onPlatformLogin , platform : $platform")
        }
    })

    AccountSdk.setTokenListener(object : LogHandler {
        /**
         * @param activity
         * @param platform
         * @return boolean
         * @description 返回flase不拦截 返回true拦截
         */
        override fun intercept(activity: Activity?, platform: AccountSdkPlatform?): Boolean {
            // SMS login is intercepted. A map {name: accountLogin, data: {result: 2, msg}} goes
            // through ChannelManager.notifySink if it is set, the activity is finished, and
            // returning true stops the SDK flow; every other platform returns false and continues.
            if (platform === AccountSdkPlatform.SMS) {
                val result = HashMap<String, Any>()
                result["name"] = "accountLogin"
                val data = HashMap<String, Any>()
                data["result"] = 2
                data["msg"] = "短信验证码登录"
                result["data"] = data
                ChannelManager.notifySink?.success(result)
                activity?.finish()
                return true
            }
            return false
        }
    })
}

/**
 * description:初始化美图统计器.
 */
fun initMeituAnalytics(context: Application) {
    val setup = Setup.with(context)
    setup.setNetworkEnabled(true)
    // Release builds log only HIGH priority and other builds LOW; console output stays at MEDIUM
    // either way.
    setup.setLogLevel(if (ApplicationConfig.isRelease()) PriorityLevel.HIGH else PriorityLevel.LOW)
    setup.setConsoleLogLevel(PriorityLevel.MEDIUM)
    setup.setFlags(273)
    setup.setStatisticsConfig(StatisticsUtil.createConfig())
    setup.setTestEnabled(false)
    // Without privacy consent, only the C_IMEI control is applied instead of all controls.
    if (ApplicationConfig.isPrivacyGranted()) {
        setup.applyAllPrivacy()
    } else {
        setup.applyPrivacy(PrivacyControl.C_IMEI)
    }
    setup.start()

    // The gid is read only after start, and the channel is set after that.
    val gid = Setup.getGid()
    HiLog.d(TAG, "initAnalytics, gid = $gid")

    Setup.setChannel(ApplicationConfig.getChannel())
}

/**
 * description:get gid success, init mt push.
 */
fun initMtPush(context: Context) {
    // 1. get gid.
    val gid = Setup.getGid()
    // Returns early when the gid is null or blank, for example before analytics has started, or
    // when the flag is already set. Because the flag stays false in the first case, a later call
    // that has a gid can still initialise.
    if (gid.isNullOrBlank() || pushInitAtom.get()) {
        HiLog.d(
            TAG,
            "didn't get gid or push sdk has init already, init state : ${pushInitAtom.get()}"
        )
        return
    }
    // The flag is set before the SDK calls, so repeat calls return early even if the init below
    // throws.
    pushInitAtom.set(true)
    val options = InitOptions()
        .setShowLog(true)
        .setFlavor(ApplicationConfig.getChannel())
        .setImei(
            ApplicationConfig.getImei()
        )
        .setCountry(Locale.getDefault().country)
        .setGID(gid)
        .setOpenTest(ApplicationConfig.isOpenTest())
    val uid = ApplicationConfig.getUid()
    if (uid != 0L) options.setUid(uid)

    // Online push is passed as enabled only for non-release builds.
    val isOnLinePushEnable = ApplicationConfig.isRelease().not()

    // The small notification icon depends on the OS string: "sys_flyme" gets the vector icon,
    // anything else the default icon.
    MeituPush.initContextAndSmallIcon(
        context, if (DeviceUtils.getSystemOs() == "sys_flyme") {
            R.drawable.ic_vector_notify_icon
        } else {
            R.drawable.ic_notify_icon
        }
    )
    MeituPush.initAsync(options, isOnLinePushEnable)
    // Binds the same gid and uid to apm, where a uid of 0 is skipped as well.
    apmBindId(gid, uid)

    // Runs after the flag is set, so channelPushSwitch passes its isPushInit check and turns the
    // vendor channels on.
    channelPushSwitch(true)
}

/**
 * description:push sdk init state.
 */
fun isPushInit(): Boolean {
    return pushInitAtom.get()
}
