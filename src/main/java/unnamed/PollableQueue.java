package unnamed;

import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * A {@link SimpleQueue} whose poll() throws no checked exception.
 */
public interface PollableQueue<T> extends SimpleQueue<T> {

    /**
     * Narrows poll() so callers need no checked exception handling.
     */
    @Override
    T poll();
}
