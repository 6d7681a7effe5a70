/*
 * Static logging front end over android.util.Log. Each error, warning, info and debug overload
 * funnels into a three-argument form that checks the global level, replaces a null message with
 * "noMsg", and logs with or without the throwable. Shorter overloads fill in the shared default
 * tag, except where noted.
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * 调试类
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class Debug {
    /**
     * Default tag for overloads that take no tag; it is public and mutable, so changing it affects
     * later calls everywhere.
     */
    public static String tag = "Meitu";
    /**
     * Global threshold: the default VERBOSE lets every level through, and NONE silences all of
     * them.
     */
    public static DebugLevel level = DebugLevel.VERBOSE;

    public static void error(final String tag, final String msg, final Throwable e) {
        // Passes when level is ERROR or more verbose; with WARNING set, errors are logged because
        // WARNING's ordinal 2 is at least ERROR's 1.
        if (level.isSameOrLessThan(DebugLevel.ERROR)) {
            String strMsg = msg != null ? msg : "noMsg";
            if (e == null) {
                Log.e(tag, strMsg);
            } else {
                Log.e(tag, strMsg, e);
            }
        }
    }

    public static void error(final String tag, final String msg) {
        error(tag, msg, (Throwable) null);
    }

    public static void error(final String msg) {
        error(Debug.tag, msg);
    }

    public static void error(final String tag, final Throwable e) {
        error(tag, null, e);
    }

    public static void warning(final String tag, final String msg, final Throwable e) {
        if (level.isSameOrLessThan(DebugLevel.WARNING)) {
            String strMsg = msg != null ? msg : "noMsg";
            if (e == null) {
                Log.w(tag, strMsg);
            } else {
                Log.w(tag, strMsg, e);
            }
        }
    }

    public static void warning(final String tag, final String msg) {
        warning(tag, msg, (Throwable) null);
    }

    public static void warning(final String msg, final Throwable e) {
        warning(Debug.tag, msg, e);
    }

    public static void info(final String tag, final String msg, final Throwable e) {
        if (level.isSameOrLessThan(DebugLevel.INFO)) {
            String strMsg = msg != null ? msg : "noMsg";
            if (e == null) {
                Log.i(tag, strMsg);
            } else {
                Log.i(tag, strMsg, e);
            }
        }
    }

    public static void info(final String tag, final String msg) {
        info(tag, msg, (Throwable) null);
    }


    public static void debug(final String tag, final String msg, final Throwable e) {
        if (level.isSameOrLessThan(DebugLevel.DEBUG)) {
            String strMsg = msg != null ? msg : "noMsg";
            if (e == null) {
                Log.d(tag, strMsg);
            } else {
                Log.d(tag, strMsg, e);
            }
        }
    }

    public static void debug(final String tag, final String msg) {
        debug(tag, msg, (Throwable) null);
    }


    public static void debug(final String msg) {
        debug(Debug.tag, msg);
    }

    public static void error(final Throwable e) {
        error(tag, e);
    }

    public static void warning(final Throwable e) {
        // Uses an empty tag rather than the default tag.
        warning("", e);
    }

    public static void printStackTrace(Exception e) {
        e.printStackTrace();
    }

    /**
     * 显示的级别
     */
    public enum DebugLevel {
        /**
         * 此级别 则不显示日志
         */
        NONE,
        /**
         * 此级别 则显示 错误日志
         */
        ERROR,
        /**
         * 此级别 则显示 错误日志 和 警告日志
         */
        WARNING,
        /**
         * 此级别 则显示 错误日志 、 警告日志和信息日志
         */
        INFO,
        /**
         * 此级别 则显示 错误日志 警告日志 信息日志 和 调试日志
         */
        DEBUG,
        /**
         * 此级别 则显示 错误日志 警告日志 信息日志 调试日志 和 详细日志
         */
        VERBOSE;
        /**
         * Alias for VERBOSE, the most permissive level.
         */
        public static DebugLevel ALL = VERBOSE;

        public boolean isSameOrLessThan(DebugLevel another) {
            // Relies on declaration order: true when this level comes at or after another. For
            // example, INFO.isSameOrLessThan(DEBUG) is false (3 < 4), so with INFO set, debug
            // messages are dropped.
            return compareTo(another) >= 0;
        }
    }
}
