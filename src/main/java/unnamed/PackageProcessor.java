/*
 * Runs tasks one at a time on a lazily started worker thread fed by a blocking queue. It sends
 * messages 0 and 1 around each task to a handler on the main looper. With a positive timeout, the
 * worker stops itself after that many idle seconds on an empty queue, and the next enqueue starts
 * a new thread. enqueueDelayed posts a DelayedEnqueueTask to the main-looper handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PackageProcessor {
    public final boolean daemon;
    public Handler handler;
    public ProcessorThread thread;
    /**
     * Volatile because the worker loop reads it without holding the lock.
     */
    public volatile boolean stopped = false;
    public int timeout = 0;
    public volatile Task currentTask;

    public PackageProcessor(boolean daemon) {
        this(daemon, 0);
    }

    public PackageProcessor(boolean daemon, int timeout) {
        this.handler = null;
        this.handler = new ProcessorHandler(this, Looper.getMainLooper());
        this.daemon = daemon;
        this.timeout = timeout;
    }

    /**
     * Clearing the thread makes the next enqueue create one; the running worker exits once its
     * current poll returns.
     */
    public final synchronized void stop() {
        this.thread = null;
        this.stopped = true;
    }

    public synchronized void enqueue(Task task) {
        if (this.thread == null) {
            this.thread = new ProcessorThread();
            this.thread.setDaemon(this.daemon);
            // Reset before start so the new worker's loop runs.
            this.stopped = false;
            this.thread.start();
        }
        this.thread.addTask(task);
    }

    public void enqueueDelayed(Task task, long delayMillis) {
        this.handler.postDelayed(new DelayedEnqueueTask(this, task), delayMillis);
    }

    public class ProcessorThread extends Thread {
        public final LinkedBlockingQueue<Task> queue;

        public ProcessorThread() {
            super("PackageProcessor");
            this.queue = new LinkedBlockingQueue<>();
        }

        public final void dispatchEvent(int what, Task task) {
            try {
                PackageProcessor.this.handler.sendMessage(PackageProcessor.this.handler.obtainMessage(what, task));
            } catch (Exception e) {
                AccountLogger.logException(e);
            }
        }

        public void addTask(Task task) {
            try {
                this.queue.add(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // A zero or negative timeout makes the poll wait effectively forever.
            long pollTimeout = PackageProcessor.this.timeout > 0 ? PackageProcessor.this.timeout : Long.MAX_VALUE;
            while (!PackageProcessor.this.stopped) {
                try {
                    Task poll = this.queue.poll(pollTimeout, TimeUnit.SECONDS);
                    // Becomes null when a poll times out.
                    PackageProcessor.this.currentTask = poll;
                    if (poll != null) {
                        dispatchEvent(0, poll);
                        poll.execute();
                        dispatchEvent(1, poll);
                    } else if (PackageProcessor.this.timeout > 0) {
                        // This holds the same lock as enqueue, so a task added before the
                        // emptiness check keeps the thread alive. A task added after the worker
                        // stops sees a null thread and starts a new one.
                        synchronized (PackageProcessor.this) {
                            if (this.queue.isEmpty()) {
                                PackageProcessor.this.stop();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop continues unless stopped.
                    AccountLogger.logException(e);
                }
            }
        }
    }

    /**
     * onStart and onEnd do nothing by default.
     */
    public static abstract class Task {
        public abstract void execute();

        public void onEnd() {
        }

        public void onStart() {
        }
    }
}
