/*
 * Holds a process-wide server time offset in a public static field with a plain getter and setter,
 * plus a method that returns a fixed string constant.
 */
package unnamed;

public abstract class ServerClock {
    public static long serverTimeOffset;

    public static long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public static void setServerTimeOffset(long offset) {
        serverTimeOffset = offset;
    }

    public static String getEncodedValue() {
        return "b0df1dcca5fda619b6f7f459f2ff8d70ddb7b601592fe29fcae58c028f319b3b12495e67aa5390942a997";
    }
}
