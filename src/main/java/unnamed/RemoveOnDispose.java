package unnamed;

/**
 * The Disposable which removes its entry from the owning TaskExecutor when disposed.
 */
public class RemoveOnDispose extends TaskExecutor.Disposer {
    public final TaskExecutor owner;

    public RemoveOnDispose(TaskExecutor owner, TaskExecutor.Entry entry) {
        super(entry);
        this.owner = owner;
    }

    @Override
    public void dispose() {
        // Removal is done under the owner's lock so it does not race with other changes to the
        // task map.
        synchronized (TaskExecutor.getLock(owner)) {
            TaskExecutor.getTasks(owner).remove(entry.getKey());
        }
    }
}
