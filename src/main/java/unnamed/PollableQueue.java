package unnamed;

/**
 * A {@link Queue2} whose poll() throws no checked exception.
 */
public interface PollableQueue<T> extends Queue2<T> {

    /**
     * Narrows poll() so callers need no checked exception handling.
     */
    @Override
    T poll();
}
