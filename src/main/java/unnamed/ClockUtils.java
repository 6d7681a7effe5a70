/*
 * Compares long samples from a caller-supplied ClockSource. isStable takes one reference read and
 * one clock read and checks that they are equal. measureElapsed retries until the reference holds
 * steady around a clock read, then returns clock minus reference as an int.
 */
package unnamed;

public final class ClockUtils {

    public static boolean isStable(ClockSource source) {
        long reference = source.sampleReference();
        return reference == source.sampleClock();
    }

    // Samples until the reference value is unchanged around the clock read, then returns the difference.
    public static int measureElapsed(ClockSource source) {
        long reference = source.sampleReference();
        long clock;
        do {
            clock = source.sampleClock();
            long previous = reference;
            reference = source.sampleReference();
            if (previous == reference) {
                clock -= reference;
                // Only the upper end is clamped: a difference of 3000000000 returns
                // Integer.MAX_VALUE (2147483647).
                return clock > 2147483647L ? Integer.MAX_VALUE : (int) clock;
            }
        } while (true);
    }

    public interface ClockSource {
        long sampleClock();

        long sampleReference();
    }
}
