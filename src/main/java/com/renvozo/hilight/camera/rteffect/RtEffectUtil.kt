/*
 * Starts the native effect library once per process and rates the device for effect rendering.
 * nativeInitIfNeed checks an atomic flag, runs ndkInit and the log level setup, then sets the flag
 * and logs the time taken. getDeviceGrade works out a grade from total RAM and the screen's min
 * size on first use and caches it in a static field. isConditionSegementRequire reads that grade,
 * and getDevicePlatformType separately maps the exact Build.MODEL string to a platform value.
 */
package com.renvozo.hilight.camera.rteffect

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import com.renvozo.core.MTRtEffectConfigJNI
import com.renvozo.core.MTRtEffectRender
import com.renvozo.hilight.utils.HiLog
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.AppContext
import unnamed.DisplayUtils

class RtEffectUtil {
    companion object {
        /**
         * Read before init and set to true only after ndkInit and setLogLevel have returned.
         */
        private val sHasInit = AtomicBoolean(false)

        /**
         * Null until the first getDeviceGrade call fills it; it is not computed again after that.
         */
        private var sDeviceGrade: MTRtEffectRender.DeviceGrade? = null

        @JvmStatic
        fun nativeInitIfNeed() {
            // Start time for the cost logged once init finishes.
            val sstart = SystemClock.uptimeMillis()
            if (!sHasInit.get()) {
                MTRtEffectConfigJNI.ndkInit(AppContext.getContext())
                MTRtEffectConfigJNI.setLogLevel(MTRtEffectConfigJNI.MTRtEffectLogLevel.MTRTEFFECT_LOG_LEVEL_WARN)
                sHasInit.set(true)
                HiLog.Companion.log("CameraViewModel", "RtEffectUtil nativeInitIfNeed cost=${SystemClock.uptimeMillis() - sstart}")
            } else {
                HiLog.Companion.log("CameraViewModel", "RtEffectUtil nativeInitIfNeed hasInit=true")
            }
        }

        @JvmStatic
        fun getDeviceGrade(): MTRtEffectRender.DeviceGrade {
            if (sDeviceGrade == null) {
                initRealTimeMoviePicCondition()
            }
            // The cache is null only when initRealTimeMoviePicCondition runs, so its last branch
            // returns Unknow, and every branch it can take stores a non-null grade.
            return sDeviceGrade ?: throw NullPointerException()
        }

        @JvmStatic
        fun getDevicePlatformType(): MTRtEffectRender.MTRTDevicePlatformType {
            // Returned as is for an empty model or any model the when below does not match
            // exactly, since the match is case-sensitive.
            var platformType = MTRtEffectRender.MTRTDevicePlatformType.Others
            val model = Build.MODEL
            if (TextUtils.isEmpty(model)) {
                return platformType
            }
            if (model != null) {
                when (model) {
                    "vivo X20A" ->
                        platformType = MTRtEffectRender.MTRTDevicePlatformType.VIVO_x20a
                    "vivo X9" ->
                        platformType = MTRtEffectRender.MTRTDevicePlatformType.VIVO_X9
                    "OPPO A57" ->
                        platformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_A57
                    "OPPO R11" ->
                        platformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_R11
                    "OPPO R9s" ->
                        platformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_R9s
                    "OPPO A37m" ->
                        platformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_a37
                    "OPPO A59s" ->
                        platformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_A59s
                    "OPPO R9s Plus" ->
                        platformType = MTRtEffectRender.MTRTDevicePlatformType.OPPO_R9sPlus
                }
            }

            return platformType
        }

        @JvmStatic
        fun isConditionSegementRequire(): Boolean {
            val grade = getDeviceGrade()
            // Only Hight gives true; for example Middle, Low and Unknow all give false.
            return if (grade == MTRtEffectRender.DeviceGrade.DeviceGrade_Unknow) {
                false
            } else if (grade == MTRtEffectRender.DeviceGrade.DeviceGrade_Low) {
                false
            } else grade != MTRtEffectRender.DeviceGrade.DeviceGrade_Middle
        }

        /**
         * Called only from getDeviceGrade while the cache is null, and stores its result in
         * sDeviceGrade.
         */
        private fun initRealTimeMoviePicCondition() {
            // This is the device RAM total in MiB, checked against the 2048 and
            // 3072 limits below. For example, 2500 MiB gives Middle; 3500 MiB with a 1080 min
            // screen gives Hight.
            val activityManager = AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            // totalMem is in bytes and the Long division truncates, so 2047.9 MiB becomes 2047 and
            // counts as low.
            val heapSize = memoryInfo.totalMem / (1024 * 1024)
            val isLowMachine = isLowMachine(heapSize)
            // A min size under 720 gives Low whatever the RAM, so 4096 MiB with a min size of 640
            // is Low.
            sDeviceGrade = if (isLowMachine || DisplayUtils.getScreenMinSize() < 720) {
                MTRtEffectRender.DeviceGrade.DeviceGrade_Low
            } else if (isMediumMachine(heapSize)
                    && (DisplayUtils.getScreenMinSize() >= 720 || DisplayUtils.getScreenMinSize() < 1080)) {
                // Reached for 2048 to 3071 MiB. The size test holds for any size, because every
                // value is at least 720 or under 1080.
                MTRtEffectRender.DeviceGrade.DeviceGrade_Middle
            } else if (isHighMachine(heapSize) && DisplayUtils.getScreenMinSize() >= 1080) {
                // Needs 3072 MiB or more and a min size of at least 1080. With 3072 MiB and a min
                // size of 900, no branch above matches, so the result is Unknow.
                MTRtEffectRender.DeviceGrade.DeviceGrade_Hight
            } else if (sDeviceGrade == null) {
                MTRtEffectRender.DeviceGrade.DeviceGrade_Unknow
            } else {
                sDeviceGrade
            }
        }

        /**
         * Uses the MiB value from initRealTimeMoviePicCondition, and 3072 is also where medium
         * ends.
         */
        fun isHighMachine(ramSize: Long): Boolean {
            return ramSize >= 3072
        }

        fun isMediumMachine(ramSize: Long): Boolean {
            // Together with the low and high checks, each RAM size falls in exactly one band:
            // under 2048, 2048 to 3071, or 3072 and above.
            return !isLowMachine(ramSize) && ramSize < 3072
        }

        /**
         * The 2048 MiB limit is strict, so 2048 itself is medium.
         */
        private fun isLowMachine(ramSize: Long): Boolean {
            return ramSize < 2048
        }
    }
}
