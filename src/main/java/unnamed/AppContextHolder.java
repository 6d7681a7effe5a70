/*
 * Shared static state for the push kit. The application context is written by other code. The
 * worker is created on first use and started once. The server base URLs are read from a system
 * property.
 */
package unnamed;

import android.content.Context;
import android.os.HandlerThread;

/**
 * Holds the push kit's application context, its one worker thread and the server addresses. The
 * addresses come from the setting hilight.push.url (the push server's base URL, ending in "/").
 */
public class AppContextHolder {
    /**
     * Null until set; volatile so every thread sees the write.
     */
    public static volatile Context applicationContext;

    public static HandlerThread workerThread;

    public static Context getContext() {
        return applicationContext;
    }

    /**
     * Created and started on first use, then shared by PushControl and MTPushManager, so all push
     * work runs in order on one thread.
     */
    public static synchronized HandlerThread getWorkerThread() {
        // synchronized makes sure only one thread is ever created and started.
        if (workerThread == null) {
            workerThread = new HandlerThread("pushkit-worker");
            workerThread.start();
        }
        return workerThread;
    }

    public static String getMainHost(boolean isDebug) {
        // Read on each call, with a local fallback. Debug and release read the same property.
        return System.getProperty("hilight.push.url", "http://127.0.0.1/");
    }

    public static String getBackupHost(boolean isDebug) {
        // The backup address is always the same as the main one.
        return getMainHost(isDebug);
    }

    /**
     * Base URL of the MTPush registration server, the same push server in debug and release.
     */
    public static String tagFor(boolean isDebug) {
        return getMainHost(isDebug);
    }
}
