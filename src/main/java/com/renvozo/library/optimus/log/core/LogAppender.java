/*
 * Wraps a native log appender from the opticomn and mlog libraries. The constructor loads the
 * libraries and keeps the handle from nativeSetup, and every native call receives that handle.
 * open prepares the log directory, prunes old files through LogFileManager, stores the level and
 * opens the native appender. The log methods filter by level before writing, and finalize releases
 * the handle with nativeDestroy. Library loading is shared across instances through a class lock
 * and the volatile sIsLogLibLoaded flag.
 */
package com.renvozo.library.optimus.log.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import com.getkeepsafe.relinker.ReLinker;
import unnamed.LogFileManager;

public class LogAppender {
    public static volatile boolean sIsLogLibLoaded = false;
    public int level;
    /**
     * Zero until nativeSetup returns in the constructor.
     */
    public long nativeHandle = 0;
    public long retentionMillis = 864000000;
    /**
     * When negative, open calls the two-argument LogFileManager.apply with no size limit; when
     * zero or more, open passes it as a third argument.
     */
    public long maxFileSize = -1;

    public LogAppender() {
        loadLibraries((Context) null);
        this.nativeHandle = nativeSetup();
    }

    private native void appenderClose(long j);

    private native void appenderFlush(long j, boolean z);

    private native void appenderOpen(long j, int i, String str, String str2);

    public static native void _setDebugLogLevel(int i);

    /**
     * Null content is dropped, and a null tag becomes an empty string before it reaches logwrite.
     */
    public final void _writeLog(int mlogLevel, String tag, String content) {
        if (content != null) {
            if (tag == null) {
                tag = "";
            }

            // Write to mlog output
            logwrite(nativeHandle, mlogLevel, tag, content);
        }
    }

    private native void logwrite(long j, int i, String str, String str2);

    private native void nativeDestroy(long j);

    private native long nativeSetup();

    private native void setAppenderMode(long j, int i);

    private native void setConsoleLogOpen(long j, boolean z);

    private native void setSecurityLevel(long j, int i);

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        nativeDestroy(this.nativeHandle);
    }

    public void flush(boolean z) {
        appenderFlush(this.nativeHandle, z);
    }

    /**
     * A message is written when level is at or below its code (error 0, warn 1, debug 2, verbose
     * 3, info 4). With level 2, debug, verbose and info pass, while error and warn are dropped.
     */
    public void logDebug(String str, String str2) {
        if (this.level <= 2) {
            _writeLog(2, str, str2);
        }
    }

    public void logError(String str, String str2) {
        if (this.level <= 0) {
            _writeLog(0, str, str2);
        }
    }

    public void logInfo(String str, String str2) {
        if (this.level <= 4) {
            _writeLog(4, str, str2);
        }
    }

    public void logVerbose(String str, String str2) {
        if (this.level <= 3) {
            _writeLog(3, str, str2);
        }
    }

    public void logWarn(String str, String str2) {
        if (this.level <= 1) {
            _writeLog(1, str, str2);
        }
    }

    /**
     * Does nothing when either path string is empty. The directory is created and pruned before
     * appenderOpen. The mode is passed as its ordinal, so ASYNC is 0 and SYNC is 1.
     */
    public void open(LogMode logMode, int i, String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            File file = new File(str);
            file.mkdirs();
            if (this.maxFileSize < 0) {
                LogFileManager.apply(file, this.retentionMillis);
            } else {
                LogFileManager.apply(file, this.retentionMillis, this.maxFileSize);
            }
            // Set here only once both paths are non-empty; setLevel can change it later.
            this.level = i;
            appenderOpen(this.nativeHandle, logMode.ordinal(), str, str2);
        }
    }

    public void setConsoleLogEnabled(boolean z) {
        setConsoleLogOpen(this.nativeHandle, z);
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public void setLogSecurityLevel(int i) {
        setSecurityLevel(this.nativeHandle, i);
    }

    /**
     * A load failure is thrown to the caller and leaves sIsLogLibLoaded false, so the next call
     * tries again.
     */
    public static void loadLibraries(Context context) {
        synchronized (LogAppender.class) {
            if (!sIsLogLibLoaded) {
                if (context != null) {
                    ReLinker.loadLibrary(context, "opticomn");
                    ReLinker.loadLibrary(context, "mlog");
                } else {
                    System.loadLibrary("opticomn");
                    System.loadLibrary("mlog");
                }
                sIsLogLibLoaded = true;
            }
        }
    }
}
