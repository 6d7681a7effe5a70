/*
 * Runs a foreground-priority HandlerThread and passes each message it handles to onMessage, which
 * does nothing here but can be overridden. The calls must come in order. createThread builds the
 * thread, and startThread starts it and binds the handler to its looper. stopThread clears pending
 * work, quits the thread and drops both references, so createThread is needed again before the
 * next start.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class HandlerThreadHelper {
    public InnerHandler handler;
    public HandlerThread thread = null;
    public final String threadName;

    public HandlerThreadHelper(String name) {
        threadName = name;
    }

    public InnerHandler getHandler() {
        return handler;
    }

    public void onMessage(Message msg) {
    }

    public boolean isCurrentThread() {
        return Thread.currentThread() == thread;
    }

    public void startThread() {
        thread.start();
        // getLooper waits until the started thread has its looper, so the handler is ready when
        // this returns.
        handler = new InnerHandler(thread.getLooper());
    }

    public void stopThread() {
        handler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
        handler = null;
        thread = null;
    }

    public void createThread() {
        thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_FOREGROUND);
    }

    public class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onMessage(msg);
        }
    }
}
