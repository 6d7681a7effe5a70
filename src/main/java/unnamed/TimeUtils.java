/*
 * Single indirection over System.nanoTime, which is good only for measuring intervals.
 */
package unnamed;

/**
 * The clock that the camera library's frame-rate sampling reads.
 */
public final class TimeUtils {

    public static long nanoTime() {
        return System.nanoTime();
    }
}
