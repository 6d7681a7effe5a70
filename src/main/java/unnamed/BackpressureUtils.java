/*
 * Lock-free helpers for a request counter held in an AtomicLong, used for backpressure. Callers
 * add requested amounts and subtract produced amounts through compare-and-set retry loops, so
 * concurrent updates never lose a change. Long.MAX_VALUE acts as an unbounded request that no
 * addition or subtraction alters, and the Min variants also leave Long.MIN_VALUE untouched. Sums
 * and products saturate at Long.MAX_VALUE instead of wrapping, and over-production clamps to zero
 * after reporting an error to RxJavaPlugins.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Utility methods to perform the necessary checks and accounting wrt. the
 * backpressure of dataflows.
 */
public final class BackpressureUtils {
    /**
     * Atomically adds the positive value n to the requested value in the AtomicLong and
     * caps the result at Long.MAX_VALUE and returns the previous value.
     * @param requested the atomic long keeping track of requests
     * @param n the delta request, must be positive
     * @return the value before the request
     */
    public static long getAndAddCapped(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            // An unbounded counter is returned without a write, so it stays at Long.MAX_VALUE.
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = addCappedValue(r, n);
            // If another thread changed the counter since the read, the CAS fails and the loop
            // rereads and recomputes.
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * Multiplies two long values and caps the result at Long.MAX_VALUE.
     * @param a the first value
     * @param b the second value
     * @return the result of a * b capped at Long.MAX_VALUE if positive
     */
    public static long multiplyCapped(long a, long b) {
        long c = a * b;
        // If both values fit in 31 bits, the product is below 2^62 and cannot overflow, so the
        // division check is skipped; any higher bit forces the check.
        if ((a | b) >>> 31 != 0) {
            // A wrapped product fails the round trip; for example, a = b = 2^32 gives c = 0, and 0
            // / a = 0 differs from b, so the result saturates.
            if (a != 0 && c / a != b) {
                return Long.MAX_VALUE;
            }
        }
        return c;
    }

    /**
     * Concurrent subtraction bound to 0, mostly used to decrement a request tracker by
     * the amount produced by the upstream.
     * @param requested atomic long keeping track of requests
     * @param n delta amount
     * @return value after subtraction or zero
     */
    public static long produceCapped(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            // Producing more than was requested, such as current 3 and n 5 giving -2, is reported
            // through RxJavaPlugins.onError, and the counter is clamped to 0 instead of going
            // negative.
            if (update < 0) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }

    // Like produceCapped, but also leaves a Long.MIN_VALUE state untouched.
    public static long produceCappedMin(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            // Long.MIN_VALUE is returned without a write, so that state survives any production
            // count.
            if (current == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            if (update < 0) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }

    /**
     * Cap-adds the value and sets the new value on the atomic.
     * @param requested the atomic long
     * @param n the value to add
     * @return the original value.
     */
    public static long addCapped(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = addCappedValue(r, n);
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    public static long addCappedValue(long a, long b) {
        long u = a + b;
        // For non-negative inputs an overflowing sum wraps negative, as with Long.MAX_VALUE - 5
        // plus 10, and is replaced by Long.MAX_VALUE.
        if (u < 0) {
            return Long.MAX_VALUE;
        }
        return u;
    }
}
