package unnamed;

/**
 * Low and high water marks for a write buffer.
 */
public final class WriteBufferWaterMark {

    private static final int DEFAULT_LOW_WATER_MARK = 32 * 1024;
    private static final int DEFAULT_HIGH_WATER_MARK = 64 * 1024;

    public static final WriteBufferWaterMark DEFAULT =
            new WriteBufferWaterMark(DEFAULT_LOW_WATER_MARK, DEFAULT_HIGH_WATER_MARK, false);

    public final int low;
    public final int high;

    /**
     * Create a new instance.
     *
     * @param low the low water mark for the write buffer.
     * @param high the high water mark for the write buffer.
     * @param validate whether the marks are checked.
     */
    public WriteBufferWaterMark(int low, int high, boolean validate) {
        // Checks run only when asked; DEFAULT skips them, so low is never negative and high never
        // below low only for validated instances.
        if (validate) {
            Preconditions2.requireNonNegative(low, "low");
            // Equal marks are allowed; only high below low is rejected.
            if (high < low) {
                throw new IllegalArgumentException(
                        "write buffer's high water mark cannot be less than " +
                        " low water mark (" + low + "): " + high);
            }
        }
        this.low = low;
        this.high = high;
    }

    /**
     * Returns the high water mark, in bytes.
     */
    public int getHighWaterMark() {
        return high;
    }

    /**
     * Returns the low water mark, in bytes.
     */
    public int getLowWaterMark() {
        return low;
    }

    @Override
    public String toString() {
        // 55 is a starting capacity; the builder grows past it if needed.
        StringBuilder builder = new StringBuilder(55)
                .append("WriteBufferWaterMark(low: ")
                .append(low)
                .append(", high: ")
                .append(high)
                .append(")");
        return builder.toString();
    }
}
