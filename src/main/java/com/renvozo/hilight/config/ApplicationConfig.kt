/*
 * Holds app-wide configuration and the signed-in user's identity as companion-object state, backed
 * by MMKV key-value storage under the TAG group, with the API host index stored under
 * "GlobalMultiTab". Environment, channel, Flutter config, gid and user entity are cached in
 * nullable fields the first time they are read. initConfig warms these caches in order, because
 * getFlutterConfig reads the environment, which in turn reads the channel. Storing a uid goes
 * through saveUserId, which can first bind push, crash reporting and Setup to that uid. The many
 * one-line functions after initConfig forward to the same few getters and setters.
 */
package com.renvozo.hilight.config

import android.os.Build
import android.text.TextUtils
import com.renvozo.hilight.context.HiLightApplication
import com.renvozo.hilight.data.entity.ConfigEntity
import com.renvozo.hilight.data.entity.UserEntity
import com.renvozo.hilight.data.source.local.HiLightDatabase
import com.renvozo.hilight.data.source.remote.ApiManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import com.renvozo.pushkit.sdk.MeituPush
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import unnamed.AccountSdk
import unnamed.AppContext
import unnamed.AppInfo
import unnamed.ChannelHelper
import unnamed.DeviceUtils
import unnamed.DisplayUtils
import unnamed.MMKVUtils
import unnamed.PermissionManager
import unnamed.Setup

/**
 * The class has no members of its own; all values live in the companion, and the object behind
 * `instance` is built on its first access.
 */
class ApplicationConfig private constructor() {

    /**
     * 环境枚举类
     */
    enum class EnvironmentEnum(var type: Int) {
        /**
         * getEnvironmentType compares the stored host index with these type numbers, so any index
         * other than -1 or 0 maps to RELEASE.
         */
        ALPHA(-1), BETA(0), RELEASE(1)
    }

    companion object {

        private const val TAG = "ApplicationConfig"

        /**
         * Built once by getFlutterConfig; saveGid later changes its gid in place.
         */
        var configEntity: ConfigEntity? = null
            private set

        /**
         * The JvmName keeps the property getter from clashing on the JVM with the getUserEntity()
         * function declared below.
         */
        @get:JvmName("userEntityValue")
        var userEntity: UserEntity? = null
            private set

        var environment: EnvironmentEnum? = null
            private set

        /**
         * Stays null until getChannel runs; a missing channel falls back to "alpha".
         */
        private var channel: String? = null

        /**
         * Both accessors are renamed so they do not clash with getGid() and setGid(String?)
         * declared below.
         */
        @get:JvmName("gidValue") @set:JvmName("gidValue")
        var gid: String? = null

        /**
         * SYNCHRONIZED makes concurrent first calls share one instance.
         */
        val instance: ApplicationConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED, {
            ApplicationConfig()
        })

        /**
         * Reads the environment, channel, gid, Flutter config and saved user once, so the plain
         * properties above hold their values for every later reader.
         */
        fun initConfig() {
            // getEnvironmentType already fills the channel through isAlphaChannel, so the
            // following getChannel call only returns the cache.
            getEnvironmentType()
            getChannel()
            getFlutterConfig()
            getUserEntity()
        }

        /**
         * Reads storage on every access; the uid is never cached in memory.
         */
        val uid: Long @JvmName("uidValue") get() = getUserId()
        val token: String? get() = getUserToken()
        val isImeiEnabled: Boolean get() = isAgreePrivacy()
        val isDebugMode: Boolean get() = shouldLogOutput()
        fun getUid(): Long = getUserId()
        fun saveUid(uid: Long, isBindPushService: Boolean) = saveUserId(uid, isBindPushService)
        fun setUserId(uid: Long, isBindPushService: Boolean) = saveUserId(uid, isBindPushService)
        fun setUserEntity(userEntityP: UserEntity) = saveUserEntity(userEntityP)
        fun resetUser() = cleanUserEntityAll()
        // The account channel's login and logout hand the user's token in under this name.
        fun setGid(token: String?) = saveUserToken(token)
        fun getAccessToken(): String? = getUserToken()
        fun isReleaseBuild(): Boolean = isRelease()
        fun isPrivacyGranted(): Boolean = isAgreePrivacy()
        fun isDeviceInfoEnabled(): Boolean = isAgreePrivacy()
        fun setEnabled(agree: Boolean) = setAgreePrivacy(agree)
        fun isDeveloper(): Boolean = isAlphaChannel()
        fun isOpenTest(): Boolean = isTestDevice()
        fun isLocationDisabled(): Boolean = isTestLocationClose()
        fun getImei(): String = DeviceUtils.getImei()

        // 退出登录时清空用户信息和 token
        fun clear() {
            cleanUserEntityAll()
            saveUserToken(null)
        }

        //是否已经同意隐私声明
        fun isAgreePrivacy(): Boolean =
            MMKVUtils.getBoolean(TAG, "mmkv_key_privacy", false)

        //设置隐私声明
        fun setAgreePrivacy(agree: Boolean) {
            // Consent is one-way: once true is stored, every later call, including one passing
            // false, does nothing.
            if (!isAgreePrivacy()) {
                MMKVUtils.putBoolean(TAG, "mmkv_key_privacy", agree)
                if (agree) {
                    Setup.setAgreePrivacy(true)
                    val activity = HiLightApplication.getMainActivity()
                    activity?.run {
                        // The permission request suspends, so it runs in a coroutine on the main
                        // thread. The IMEI is sent and account tools start only if permission is
                        // granted. With no main activity, only the flag and Setup are updated.
                        GlobalScope.launch(Dispatchers.Main) {
                            if (PermissionManager.requestPhoneStatePermission(this@run)) {
                                val imei = DeviceUtils.getImei()
                                ApiManager.getInstance().updateImeiValue(imei)
                                AccountSdk.initAccountTools(this@run)
                            }
                        }

                    }
                }
            }
        }

        // 是否为测试机
        fun isTestDevice(): Boolean =
            MMKVUtils.getBoolean(TAG, "mmkv_key_test_device", false)

        // 设置测试机开关
        fun setTestDevice(testDevice: Boolean) {
            MMKVUtils.putBoolean(TAG, "mmkv_key_test_device", testDevice)
        }

        // 是否关闭测试地址
        fun isTestLocationClose(): Boolean =
            if (isRelease()) false else MMKVUtils.getBoolean(TAG, "mmkv_key_test_location", false)

        // 设置测试地址开关
        fun setTestLocationClose(configClose: Boolean) {
            MMKVUtils.putBoolean(TAG, "mmkv_key_test_location", configClose)
        }

        // 获取环境
        fun getEnvironmentType(): EnvironmentEnum {
            // Computed once; a later setHostPref does not change the cached value.
            if (environment == null) {
                // Example: an alpha channel with stored host 0 gives BETA, while a non-alpha
                // channel is always RELEASE, whatever is stored.
                environment = if (isAlphaChannel()) {
                    when (getHostPref()) {
                        EnvironmentEnum.ALPHA.type -> EnvironmentEnum.ALPHA
                        EnvironmentEnum.BETA.type -> EnvironmentEnum.BETA
                        else -> EnvironmentEnum.RELEASE
                    }
                } else {
                    EnvironmentEnum.RELEASE
                }
                HiLog.log(TAG, "current environment : $environment")
            }
            return environment!!
        }

        // 是否release包
        fun isRelease(): Boolean =
            getEnvironmentType() == EnvironmentEnum.RELEASE || getEnvironmentType() == EnvironmentEnum.BETA

        // 是否alpha渠道
        fun isAlphaChannel(): Boolean {
            if (channel == null) {
                getChannel()
            }
            return "alpha" == channel
        }


        // 控制是否打印log
        fun shouldLogOutput(): Boolean = isAlphaChannel() || isTestDevice()

        // oppo 手机通知权限申请
        fun oppoRequestNotifyPermission() {
            // The flag is set before the manufacturer check, so non-OPPO devices are also marked
            // and never checked again.
            if (!MMKVUtils.getBoolean(TAG, "mmkv_key_oppo_push", false)) {
                MMKVUtils.putBoolean(TAG, "mmkv_key_oppo_push", true)
                if (Build.MANUFACTURER.equals("OPPO", ignoreCase = true)) {
                    MeituPush.requestNotificationPermission(
                        AppContext.get()
                    )
                }
            }
        }

        // 获取 channel
        fun getChannel(): String {
            if (channel == null) {
                channel = ChannelHelper.getChannel(AppContext.get()) ?: "alpha"
                HiLog.log(TAG, "init channel_id = $channel")
            }
            return channel!!
        }

        /**
         * 绑定mtpush和美图推送
         *
         * @param uid 账号 uid
         */
        fun componentBindUid(uid: Long) {
            // A uid of 0 means logged out. Push and the Setup gid are cleared, but the CrashReport
            // user id is left as it was.
            if (uid == 0L) {
                MeituPush.unbindUid()
                Setup.setGid(null)
            } else {
                MeituPush.bindUid(uid)
                Setup.setGid(uid.toString())
                CrashReport.setUserId(uid.toString())
            }
        }

        fun saveUserEntity(userEntityP: UserEntity) {
            val localUid = getUserId()
            // Push is rebound only when the uid changes; saving the same user again skips the
            // binding.
            if (localUid != userEntityP.uid) {
                saveUserId(userEntityP.uid, true)
            }
            userEntity = userEntityP

            // The in-memory copy and the MMKV JSON are written at once. The database insert runs
            // later on IO, so callers do not wait for it.
            val json = MoshiJson.getInstanceLazy().toJson(userEntityP)
            MMKVUtils.putString(TAG, "mmkv_key_user_entity", json)

            GlobalScope.launch(Dispatchers.IO) {
                //数据库操作
                val db = HiLightDatabase.getInstance()
                db.runInTransaction {
                    db.userDao().insert(userEntityP)
                }
            }
        }

        fun cleanUserEntityAll() {
            // Only the memory copy and the JSON are cleared. The stored uid and the database row
            // stay, and clear() also removes the token.
            userEntity = null
            MMKVUtils.putString(TAG, "mmkv_key_user_entity", null)
        }

        // 获取用户信息 UserEntity
        fun getUserEntity(): UserEntity? {
            // Restores from JSON on first read; stays null if no JSON is stored.
            if (userEntity == null) {
                val json = MMKVUtils.getString(TAG, "mmkv_key_user_entity")
                if (json != null) {
                    userEntity = MoshiJson.getInstanceLazy().fromJson(json, UserEntity::class.java)
                }
            }
            return userEntity
        }

        // 从数据库中按 uid 查询用户
        suspend fun getUserEntityById(uid: Long): UserEntity? {
            // The caller suspends until the IO lookup finishes; the result is null when no row
            // matches.
            val deferred = GlobalScope.async(Dispatchers.IO) {
                HiLightDatabase.getInstance().userDao().findByUid(uid)
            }
            return deferred.await()
        }

        // 服务端的 user id
        fun getUserId(): Long {
            return MMKVUtils.getLong(TAG, "mmkv_key_user_id", 0L)
        }

        // 服务端的 user id
        fun getUserIdStr(): String {
            val uid = getUserId()
            // 0 means no user, so it returns ""; for example, 12345 becomes "12345".
            if (uid == 0L) {
                return ""
            }
            return uid.toString()
        }

        fun saveUserId(uid: Long, isBindPushService: Boolean) {
            // Binding runs before the uid is stored, so the push components receive the new id
            // first.
            if (isBindPushService) {
                componentBindUid(uid)
            }
            MMKVUtils.putLong(TAG, "mmkv_key_user_id", uid)
        }


        // 获取用户Token
        fun getUserToken(): String? =
            MMKVUtils.getString(TAG, "mmkv_key_access_token")

        // 设置用户Token
        fun saveUserToken(token: String?) {
            MMKVUtils.putString(TAG, "mmkv_key_access_token", token)
        }

        fun getFlutterConfig(): ConfigEntity {
            if (configEntity == null) {
                val environment = getEnvironmentType()
                // The Flutter environment code differs from the enum's type numbers: ALPHA→1,
                // BETA→2, RELEASE→0.
                configEntity = ConfigEntity(
                    when (environment) {
                        EnvironmentEnum.ALPHA -> 1
                        EnvironmentEnum.BETA -> 2
                        else -> 0
                    },
                    AppInfo.getVersionName(),
                    getGid(),
                    DisplayUtils.getDeviceModel(),
                    DisplayUtils.getOsVersion()
                )
                HiLog.log(TAG, "current flutter config : $configEntity")
            }
            return configEntity!!
        }

        fun getHostPref(): Int {
            // The key is per channel; for example, channel "alpha" reads
            // "mmkv_key_api_host_alpha".
            val kvKey = "mmkv_key_api_host_" + getChannel()
            return MMKVUtils.getInt("GlobalMultiTab", kvKey)
        }

        fun setHostPref(index: Int) {
            val kvKey = "mmkv_key_api_host_" + getChannel()
            MMKVUtils.putInt("GlobalMultiTab", kvKey, index)
        }

        fun saveGid(newGid: String) {
            // Updates memory, storage and any built config entity together, so getGid and the
            // Flutter config agree.
            gid = newGid
            MMKVUtils.putString(TAG, "mmkv_key_gid", newGid)
            if (configEntity != null) {
                configEntity!!.gid = newGid
            }
        }

        fun getGid(): String {
            // A null or empty value triggers a reload: Setup's gid first, then the stored copy. If
            // both are missing it returns "", and the next call tries again.
            if (gid == null || gid == "") {
                gid = Setup.getGid() ?: MMKVUtils.getString(TAG, "mmkv_key_gid")
            }
            return gid ?: ""
        }

        fun getUniqueID(): String {
            val uniqueId = DeviceUtils.getAndroidId()
            // A null or empty Android ID becomes "NA", so callers never receive an empty value.
            return if (TextUtils.isEmpty(uniqueId)) "NA" else uniqueId

        }
    }
}
