/*
 * One shared instance, made on first use, holds the system Vibrator; callers pass a timing pattern
 * and stop it with cancel.
 */
package com.renvozo.hilight.utils

import android.content.Context
import android.os.Vibrator
import unnamed.AppContext

/**
 * Vibrates the device with a pattern of off/on durations in milliseconds.
 */
class VibrateUtil private constructor() {

    private val vibrator: Vibrator =
        AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    companion object {
        private val instance: VibrateUtil by lazy { VibrateUtil() }

        fun getInstanceLazy(): VibrateUtil = instance
    }

    /**
     * With repeat the pattern runs again from its start until cancel; a null pattern does nothing.
     */
    fun vibrateMulti(timings: LongArray?, repeat: Boolean) {
        if (timings == null) return
        // Repeat index 0 restarts at the pattern's start, and -1 plays it once; for example [0,
        // 200, 100, 200] buzzes twice for 200 ms with a 100 ms gap between.
        vibrator.vibrate(timings, if (repeat) 0 else -1)
    }

    fun cancel() {
        vibrator.cancel()
    }
}
