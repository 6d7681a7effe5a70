/*
 * Every public logging method forwards to one of five level methods, which check the static level
 * with DebugLevel.isSameOrLessThan before calling android.util.Log with the shared tag. Because
 * the aliases only forward, a change to one level method changes all of its aliases.
 */
package com.renvozo.library.account.util;

import android.util.Log;

/**
 * Static logging gate of the account SDK: a message is written only when level is at or past the
 * message's severity. The one-letter names are the forms some callers use: a is debug, b is
 * warning, c is info and e is error.
 */
public class AccountSdkLog {
    /**
     * Defaults to NONE, so nothing is written until a caller raises it. At INFO, for example,
     * logError, logWarning and logInfo write, while logDebug, logVerbose and logStack stay silent.
     */
    public static DebugLevel level = DebugLevel.NONE;
    /**
     * The tag shared by every log call here; reassigning it changes the tag of all later lines.
     */
    public static String tag = "AccountSdk";

    public static DebugLevel getLevel() {
        return level;
    }

    public static DebugLevel getDebugLevel() {
        return level;
    }

    /**
     * Returns the same value as getLevel; this no-argument a reads the level, while a(String) logs
     * at debug.
     */
    public static DebugLevel a() {
        return level;
    }

    public static void logVerbose(String message) {
        if (level.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.v(tag, message);
        }
    }

    public static void logDebug(String message) {
        if (level.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void logInfo(String message) {
        if (level.isSameOrLessThan(DebugLevel.INFO)) {
            Log.i(tag, message);
        }
    }

    public static void logWarning(String message) {
        if (level.isSameOrLessThan(DebugLevel.WARNING)) {
            Log.w(tag, message);
        }
    }

    public static void logError(String message) {
        if (level.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.e(tag, message);
        }
    }

    /**
     * Writes the current call stack as a debug line by building a new Throwable without throwing
     * it.
     */
    public static void logStack() {
        if (level.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d(tag, Log.getStackTraceString(new Throwable()));
        }
    }

    public static void a(String message) {
        logDebug(message);
    }

    public static void debug(String message) {
        logDebug(message);
    }

    public static void log(String message) {
        logDebug(message);
    }

    public static void b(String message) {
        logWarning(message);
    }

    public static void warn(String message) {
        logWarning(message);
    }

    public static void c(String message) {
        logInfo(message);
    }

    public static void info(String message) {
        logInfo(message);
    }

    public static void e(String message) {
        logError(message);
    }

    public static void error(String message) {
        logError(message);
    }

    public static void loge(String message) {
        logError(message);
    }

    /**
     * Order matters: a later constant logs more. NONE logs nothing and VERBOSE logs everything.
     */
    public enum DebugLevel {
        NONE,
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        VERBOSE;

        /**
         * True when this constant comes at or after the argument. The receiver is the configured
         * level and the argument is the message's severity, so DEBUG.isSameOrLessThan(INFO) is
         * true and INFO.isSameOrLessThan(DEBUG) is false.
         */
        public boolean isSameOrLessThan(DebugLevel level) {
            return compareTo(level) >= 0;
        }
    }
}
