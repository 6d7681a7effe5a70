/*
 * Runs the AR kernel library's one-time native setup: log level, initialization with the
 * application context, and builtin directory name. A companion-object flag records that setup
 * finished, so later calls only log.
 */
package com.renvozo.hilight.camera.arcomponent

import android.os.SystemClock
import com.renvozo.hilight.utils.HiLog
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.AppContextProvider

class ARKernelUtil {

    companion object {

        private val sHasInit = AtomicBoolean(false)

        @JvmStatic
        fun nativeInitIfNeed() {

            val time = SystemClock.uptimeMillis()
            if (!sHasInit.get()) {
                ARKernelGlobalInterfaceJNI.setInternalLogLevel(4)
                ARKernelGlobalInterfaceJNI.initialize(
                    AppContextProvider.getAppContext(),
                )
                ARKernelGlobalInterfaceJNI.setBuiltinDirectory("ARKernelBuiltin")
                // Set only after the three native calls return, so if one of them throws, the flag
                // stays false and the next call repeats setup.
                sHasInit.set(true)
                HiLog.logDebug("CameraViewModel", "ARKernelUtil nativeInitIfNeed cost=${SystemClock.uptimeMillis() - time}")
            } else {
                HiLog.logDebug("CameraViewModel", "ARKernelUtil nativeInitIfNeed hasInit=true")
            }
        }
    }
}
