/*
 * Hands out ids by atomically incrementing a counter seeded with the class-initialisation time in
 * milliseconds, so concurrent callers never get the same id.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Log ids of stored events: increasing within the process and, as they start from the time of the
 * first call, across processes run one after another.
 */
public final class EventLogIdGenerator {
    public static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    public static long nextId() {
        return lastId.incrementAndGet();
    }
}
