/*
 * Pairs a Runnable with an Initializable so the task always runs after the target's state is
 * loaded, on whichever thread runs the wrapper.
 */
package unnamed;

/**
 * Runs on the SDK's init thread: loads the manager's state first when it is not loaded yet, then
 * the task.
 */
public class InitTaskWrapper implements Runnable {
    public final Initializable target;
    public final Runnable task;

    public InitTaskWrapper(Initializable target, Runnable task) {
        this.target = target;
        this.task = task;
    }

    @Override
    public void run() {
        // The check skips a second load. KeyValueStore.init also guards itself under its lock.
        if (!target.isInitialized()) {
            target.init();
        }
        task.run();
    }
}
