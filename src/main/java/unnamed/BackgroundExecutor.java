/*
 * One shared single-thread executor: tasks run one at a time in the order submitted, and nothing
 * here ever shuts it down.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the account SDK's slow work (init, storage) off the main thread, one task at a time.
 */
public class BackgroundExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
