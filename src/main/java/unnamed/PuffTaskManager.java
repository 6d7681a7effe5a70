/*
 * Hands upload tasks to schedulers that share one cached thread pool, through a lazily created
 * singleton.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PuffTaskManager {

    public static volatile PuffTaskManager instance;
    public final HashMap<String, UploadScheduler> queues = new HashMap<>();
    /**
     * With a SynchronousQueue and no thread limit, each task that finds no idle thread gets a new
     * one; idle threads exit after 60 seconds.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), ThreadUtils.newThreadFactory("Puff-thread", false));
    public SerialTaskQueue defaultQueue;

    public PuffTaskManager() {
        if (defaultQueue == null) {
            defaultQueue = new SerialTaskQueue(executor, 1);
        }
    }

    /**
     * Double-checked locking; the volatile field makes the instance published inside the lock
     * visible to other threads.
     */
    public static PuffTaskManager getInstance() {
        if (instance == null) {
            synchronized (PuffTaskManager.class) {
                if (instance == null) {
                    instance = new PuffTaskManager();
                }
            }
        }
        return instance;
    }


    public void submit(PuffTask task, String sceneId) {
        // The constructor always creates defaultQueue, so tasks go to it while it is set. The
        // per-scene map is consulted only when defaultQueue is null; it then creates, under the
        // lock, a scheduler sized by the task's maxConcurrency.
        UploadScheduler queue = defaultQueue != null ? defaultQueue : queues.get(sceneId);
        if (queue == null) {
            synchronized (this) {
                queue = queues.get(sceneId);
                if (queue == null) {
                    int maxCount = task.getConfig().maxConcurrency;
                    queue = new UploadScheduler(executor, maxCount);
                    queues.put(sceneId, queue);
                }
            }
        }
        queue.enqueue(task);
    }

    public class SerialTaskQueue extends UploadScheduler {

        public SerialTaskQueue(ExecutorService service, int size) {
            super(service, size);
        }
    }

}
