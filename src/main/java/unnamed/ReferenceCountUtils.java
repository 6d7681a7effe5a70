/*
 * Helpers that release or touch objects only when they implement ReferenceCounted, and pass any
 * other object through untouched.
 */
package unnamed;

import io.netty.util.ResourceLeakDetector;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

public final class ReferenceCountUtils {

    public static final InternalLogger logger = InternalLoggerFactory.getInstance(ReferenceCountUtils.class);

    static {
        // Registers touch from this class with the leak detector's exclusions, so it is left out
        // of leak trace records.
        ResourceLeakDetector.addExclusions(ReferenceCountUtils.class, new String[]{"touch"});
    }

    public static boolean release(Object msg) {
        // Returns false for objects that are not reference counted; otherwise it returns whatever
        // release returns.
        return msg instanceof ReferenceCounted ? ((ReferenceCounted) msg).release() : false;
    }

    public static void safeRelease(Object msg) {
        try {
            // Any Throwable thrown by release is logged with the message and swallowed, so callers
            // never see it.
            release(msg);
        } catch (Throwable th) {
            logger.warn("Failed to release a message: {}", msg, th);
        }
    }


    public static <T> T touch(T msg, Object hint) {
        return msg instanceof ReferenceCounted ? (T) ((ReferenceCounted) msg).touch(hint) : msg;
    }
}
