package unnamed;

import android.util.Pair;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;

/**
 * Caps running uploads at maxConcurrent; tasks over the cap wait in FIFO order in pendingQueue.
 */
public class UploadScheduler {

    public final Deque<PuffTask> pendingQueue = new ArrayDeque<>();    //等待队列

    public final Deque<PuffTask> activeTasks = new ArrayDeque<>();

    public final int maxConcurrent;

    public final ExecutorService executor;


    public UploadScheduler(ExecutorService executor, int maxConcurrent) {
        this.executor = executor;
        this.maxConcurrent = maxConcurrent;
    }


    /**
     * pendingQueue is changed here under the same monitor held by startTask, so concurrent enqueue
     * and finish calls are serialized on it.
     */
    public synchronized void enqueue(PuffTask task) {
        boolean submitResult = startTask(task);
        if (!submitResult) {
            pendingQueue.add(task);
        }

    }

    /**
     * 在线程池中执行上传任务，结束后回调并调度下一个任务
     */
    public class UploadTaskRunner implements Runnable {

        public PuffTask task;

        public UploadTaskRunner(PuffTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The next task is started only after the listener returns; if execute or the listener
            // throws, onTaskFinished still runs and the slot is freed.
            try {
                Pair<PuffApi.CallResponse, PuffStatistics> result = task.execute();
                PuffApi.Listener listener = task.getListener();
                if (listener != null) {
                    listener.onFinish(result.first, result.second);
                } else {
                    PuffLog.warnf("%s上传结束，但没有找到 callback !", task.describe());
                }
            } finally {
                onTaskFinished(task);
            }
        }
    }

    /**
     * 提交任务，当前任务数已达到最大时返回 false
     */
    public final synchronized boolean startTask(PuffTask task) {
        if (activeTasks.size() < maxConcurrent) {
            activeTasks.add(task);
            executor.submit(new UploadTaskRunner(task));
            PuffLog.debugf("提交上传任务: [%s]", task.describe());
            return true;
        } else {
            PuffLog.debugf("提交任务失败，因为当前任务数已经达到最大, 先放入等待队列! [%s]", task.describe());
            return false;
        }
    }

    /**
     * 任务结束后，尝试启动等待队列中的下一个任务
     */
    public synchronized void onTaskFinished(PuffTask task) {
        // The head is removed only when it actually started, so if the cap is still reached it
        // stays first in line.
        activeTasks.remove(task);
        if (pendingQueue.size() > 0) {
            boolean startedTask = startTask(pendingQueue.peekFirst());
            if (startedTask) {
                pendingQueue.removeFirst();
            }
        }
    }
}
