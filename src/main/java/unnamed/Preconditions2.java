/*
 * Argument checks that return the value unchanged when it passes, so they can be used inline; a
 * null throws NullPointerException with the given message and an out-of-range int throws
 * IllegalArgumentException naming the value and expected range.
 */
package unnamed;

public final class Preconditions2 {

    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static int requireNonNegative(int value, String message) {
        if (value < 0) {
            throw new IllegalArgumentException(message + ": " + value + " (expected: >= 0)");
        }
        return value;
    }

    /**
     * Zero passes requireNonNegative but fails here, e.g. requirePositive(0, "size") throws "size:
     * 0 (expected: > 0)".
     */
    public static int requirePositive(int value, String message) {
        if (value <= 0) {
            throw new IllegalArgumentException(message + ": " + value + " (expected: > 0)");
        }
        return value;
    }
}
