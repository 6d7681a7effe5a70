/*
 * Static logging gate with a global level. Each method writes to Android Log when the level
 * allows. It also forwards the message to an optional listener: debug calls onSuccess, error calls
 * onStart, info calls onFailure and warning calls onCancel.
 */
package com.renvozo.libmtsns.framwork.util;

import android.util.Log;

import unnamed.StringEventListener;

public class SNSLog {
    /**
     * The default ERROR lets only error() through, while NONE silences all four methods.
     */
    public static DebugLevel level = DebugLevel.ERROR;
    public static String tag = "LibSNS";
    public static StringEventListener logger;

    public static void debug(String message) {
        if (level.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d(tag, message);
            // The static is read into a local once, so a concurrent reset to null between the
            // check and the call cannot throw.
            StringEventListener logger = SNSLog.logger;
            if (null != logger) {
                logger.onSuccess(message);
            }
        }
    }

    public static void error(String message) {
        if (level.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.e(tag, message);
            StringEventListener logger = SNSLog.logger;
            if (null != logger) {
                logger.onStart(message);
            }
        }
    }

    public static void info(String message) {
        if (level.isSameOrLessThan(DebugLevel.INFO)) {
            Log.i(tag, message);
            StringEventListener logger = SNSLog.logger;
            if (null != logger) {
                logger.onFailure(message);
            }
        }
    }

    public static void warning(String message) {
        if (level.isSameOrLessThan(DebugLevel.WARNING)) {
            Log.w(tag, message);
            StringEventListener logger = SNSLog.logger;
            if (null != logger) {
                logger.onCancel(message);
            }
        }
    }

    public static enum DebugLevel {
        NONE,
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        VERBOSE;

        /**
         * Alias for VERBOSE. It is a mutable static, not a constant.
         */
        public static DebugLevel ALL = DebugLevel.VERBOSE;

        private DebugLevel() {
        }

        public boolean isSameOrLessThan(DebugLevel level) {
            // True when this level's ordinal is at least the argument's. With level INFO, the
            // DEBUG check is false and the WARNING check is true.
            return compareTo(level) >= 0;
        }
    }
}
