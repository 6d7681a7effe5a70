/*
 * Immutable pair of millisecond bounds; the constructor keeps both values as given and does not
 * check that start comes before end.
 */
package unnamed;

/**
 * A span of a recording, in milliseconds, that is left out of the recorded audio.
 */
public class SkipTimeRange {
    private final long startMs;
    private final long endMs;

    public SkipTimeRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }
}
