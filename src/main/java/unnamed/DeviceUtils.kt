/*
 * Collects device, SIM, locale and process details and parses loosely typed numbers for the rest
 * of the app, with every member on the companion object. The identifier getters catch failures and
 * return "NA" instead of null or empty. The number helpers fall back to 0L, null or a caller-given
 * default. getSystemOs reads build.prop once and stores its answer through MMKVUtils, using
 * getDisplayId, which calls getSystemProperty, as its last check. isMainProcess finds the current
 * process name through getProcessName and compares it with the package name.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.utils.HiLog

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import java.util.Properties

class DeviceUtils {
    companion object {
        /**
         * Returns the companion object itself, so callers can hold it like an instance and call
         * these functions on it.
         */
        val helper: Companion get() = this

        @SuppressLint("HardwareIds")
        fun getAndroidId(): String {
            return try {
                // The inner return leaves the function at once; a null result and any thrown
                // exception both end up as "NA".
                return Settings.Secure.getString(AppContext.getApplication().contentResolver, Settings.Secure.ANDROID_ID) ?: "NA"
            } catch (e: Exception) {
                "NA"
            }
        }

        fun getSimCountryIso2(context: Context): String {
            return try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                telephonyManager.simCountryIso
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }.takeUnless {
                it.isNullOrEmpty()
            } ?: "NA"
        }

        fun getLanguageTag(): String {
            var locale = Locale.getDefault().language
            return if (!locale.isNullOrEmpty()) {
                // Chinese gets a script subtag: an empty, "CN" or "CHN" country (any case) gives
                // "zh-Hans", and any other country, such as "TW", gives "zh-Hant". Other languages
                // come back as the bare code, such as "en", and an empty language gives "".
                if (locale == "zh") {
                    val country = Locale.getDefault().country
                    locale = if (country.isNullOrEmpty() ||
                            country.equals("CN", true) ||
                            country.equals("CHN", true)
                    ) {
                        "zh-Hans"
                    } else {
                        "zh-Hant"
                    }
                }
                locale
            } else {
                ""
            }
        }

        /**
         * Null or "" gives 0 without logging; "42" gives 42; a malformed string such as "12a" is
         * logged and gives 0.
         */
        fun parseLongSafe(value: String?) =
                value?.takeIf {
                    it.isNotEmpty()
                }?.run {
                    try {
                        toLong()
                    } catch (e: Exception) {
                        HiLog.logException(e)
                        0L
                    }
                } ?: 0L


        /**
         * Numbers are truncated, so 3.9 gives 3. Strings must parse exactly, so " 5" is logged and
         * gives null. Any other type gives null without logging.
         */
        fun toLongOrNull(value: Any?): Long? = when (value) {
            is Number -> value.toLong()
            else -> try {
                if (value is String) {
                    value.toLong()
                } else {
                    null
                }
            } catch (e: Exception) {
                HiLog.logException(e)
                null
            }
        }

        /**
         * "3000000000" overflows toInt, so it is logged and returns default. A Long of the same
         * value is a Number, so it goes through toInt() and wraps instead of falling back.
         */
        fun toIntOrDefault(value: Any?, default: Int = 0): Int = when (value) {
            is Number -> value.toInt()
            else -> try {
                if (value is String) {
                    value.toInt()
                } else {
                    default
                }
            } catch (e: Exception) {
                HiLog.logException(e)
                default
            }
        }

        @SuppressLint("HardwareIds")
        fun getSimSerialNumber(context: Context): String {
            return try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // The serial is read only when READ_PHONE_STATE is granted; otherwise the null
                // becomes "NA" below.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    telephonyManager.simSerialNumber
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }.takeUnless {
                it.isNullOrEmpty()
            } ?: "NA"
        }

        @SuppressLint("PrivateApi")
        fun getSystemProperty(propName: String, default: String): String {
            try {
                // SystemProperties is reached by reflection. Its get method is static, so the
                // receiver passed to invoke is ignored. Any failure returns default.
                val systemProperties = Class.forName("android.os.SystemProperties")
                val method = systemProperties.getMethod("get", String::class.java, String::class.java)
                return method.invoke(systemProperties, propName, default) as String
            } catch (e: Exception) {
                e.printStackTrace()
                return default
            }
        }

        fun getDisplayId(): String {
            // An empty default means a missing property gives "".
            val displayId = getSystemProperty("ro.build.display.id", "")
            return displayId
        }

        // Detects the vendor ROM from build.prop; the result is cached.
        fun getSystemOs(): String {
            // A non-null stored value, even "", is returned straight away, so detection runs only
            // while nothing has been stored.
            return MMKVUtils.getString("CommonUtils", "system_os")
                    ?: let {
                        var systemOs = ""
                        var inputStream: FileInputStream? = null
                        try {
                            val prop = Properties()
                            val file = File(Environment.getRootDirectory(), "build.prop")
                            inputStream = FileInputStream(file)
                            prop.load(inputStream)
                            // Checks go in order: the first group of vendor markers, then the
                            // second group, then a display id containing "flyme". If none match,
                            // the result is "".
                            systemOs = if (prop.getProperty("ro.miui.ui.version.code", null) != null
                                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                                "sys_miui"
                            } else if (prop.getProperty("ro.build.hw_emui_api_level", null) != null
                                    || prop.getProperty("ro.build.version.emui", null) != null
                                    || prop.getProperty("ro.confg.hw_systemversion", null) != null) {
                                "sys_emui"
                            } else {
                                // The display id is lowercased so the "flyme" match ignores case.
                                val displayId = getDisplayId().lowercase()
                                if (displayId.contains("flyme")) "sys_flyme"
                                else systemOs
                            }
                            inputStream.close()
                        } catch (e: IOException) {
                            // On an IOException, such as an unreadable build.prop, systemOs keeps
                            // its "" and is still stored below.
                            inputStream?.close()
                        }
                        MMKVUtils.putString("CommonUtils", "system_os", systemOs)
                        systemOs
                    }
        }

        fun getProcessName(context: Context, pid: Int): String {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Scans the running processes one by one; if no entry has this pid, the function
            // returns "".
            for (process in manager.runningAppProcesses) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
            return ""
        }

        fun isMainProcess(application: Application): Boolean {
            try {
                val name = getProcessName(application, Process.myPid())
                // An empty name counts as the main process, and the comparison with the package
                // name ignores case.
                return TextUtils.isEmpty(name) || name.equals(application.packageName, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only when an exception was thrown, so a failed lookup also counts as the
            // main process.
            return true
        }

        @SuppressLint("HardwareIds")
        fun getImei(): String {
            // Needs both the config flag and the READ_PHONE_STATE permission; otherwise, or when
            // the id is null or blank, the result is "NA".
            if (ApplicationConfig.isImeiEnabled &&
                    ContextCompat.checkSelfPermission(AppContext.getApplication(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                val imei = DisplayUtils.getDeviceId2()
                if (!imei.isNullOrBlank()) {
                    return imei
                }
            }
            return "NA"
        }
    }
}
